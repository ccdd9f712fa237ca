/*
 * Shared base for request objects. Subclasses fill imei, fk and ft directly in their constructors,
 * and the OS type code is inherited with its default.
 */
package app.config;

import app.config.types.OsType;
import app.constants.AppConstants;

public class BaseRequest {
    /**
     * Defaults to AppConstants.OS_TYPE_ID until either setOsType overload replaces it.
     */
    protected short osType = AppConstants.OS_TYPE_ID;
    protected String imei;
    protected String fk;
    protected String ft;


    public String getFk() {
        return fk;
    }

    public String getFt() {
        return ft;
    }

    public String getImei() {
        return imei;
    }

    public short getOsType() {
        return osType;
    }

    public void setFk(String fk) {
        this.fk = fk;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Stores the enum's code, so getOsType returns a short whichever overload was used.
     */
    public void setOsType(OsType osType) {
        this.osType = osType.getCode();
    }

    public void setOsType(short osType) {
        this.osType = osType;
    }
}
