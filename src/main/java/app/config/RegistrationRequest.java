/*
 * Registration request adding an app id, an iOS flag, a registration id, a client id and a qId to
 * the device fields. Only appId comes from the constructor.
 */
package app.config;

public class RegistrationRequest extends BaseRequest {
    private String appId;
    /**
     * isIos defaults to false and regId to "", while clientId and qId stay null until their
     * setters run.
     */
    private boolean isIos=false;
    private String regId="";
    private String clientId;
    private String qId;


    public RegistrationRequest(String imei, String fk, String ft, String appId) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRegId() {
        return regId;
    }

    public String getqId() {
        return qId;
    }

    public boolean isIos() {
        return isIos;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setIos(boolean isIos) {
        this.isIos = isIos;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }
}
