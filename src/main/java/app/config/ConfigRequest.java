/*
 * Request carrying the device fields plus a long currentConfigId.
 */
package app.config;

public class ConfigRequest extends BaseRequest {
    private long currentConfigId;


    /**
     * Fills the inherited fields directly; osType keeps the base default.
     */
    public ConfigRequest(String imei, String fk, String ft, long currentConfigId) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.currentConfigId = currentConfigId;
    }


    public long getCurrentConfigId() {
        return currentConfigId;
    }

    public void setCurrentConfigId(long currentConfigId) {
        this.currentConfigId = currentConfigId;
    }
}
