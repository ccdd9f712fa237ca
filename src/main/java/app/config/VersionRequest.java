/*
 * Request that sends a mobile number and a new version string alongside the device fields. The
 * constructor fills everything except osType, which keeps the base default.
 */
package app.config;

public class VersionRequest extends BaseRequest {
    private String mobileNo;
    private String newVersion;


    public VersionRequest(String imei, String fk, String ft, String mobileNo, String newVersion) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.mobileNo = mobileNo;
        this.newVersion = newVersion;
    }


    public String getMobileNo() {
        return mobileNo;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
