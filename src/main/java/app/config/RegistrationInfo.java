/*
 * Carries one registration request: phone and SIM details, app and OS versions, an OTP code, an
 * SMS status, key and iv strings, a config id, a welcome message and the manufacturer, plus imei,
 * fk and ft. The single constructor fills all of these at once, and setters can change most of
 * them afterwards. publish, the three has-flags and regId are not constructor parameters. Every
 * new instance therefore starts with publish false, hasImage, hasMessage and hasOtherMessage true,
 * and regId empty, until their setters run.
 */
package app.config;

/**
 * Class for register all informations
 */
public class RegistrationInfo extends BaseRequest {
    private boolean publish = false;
    private boolean hasImage = true;
    private boolean hasMessage = true;
    private boolean hasOtherMessage = true;
    /**
     * Starts as "" rather than null, so getRegId on a fresh instance returns a usable string.
     * Passing null to setRegId removes that guarantee.
     */
    private String regId = "";
    private String mobileNo;
    private String simId;
    private String telNumber;
    private String appVer;
    private String osVersion;
    /**
     * Held as an int, so a code with leading zeros loses them: 0123 is stored as 123. A code above
     * 2147483647 cannot be stored.
     */
    private int otpCode;
    private short smsStatus;
    private String keyEnDe;
    private String iv;

    /**
     * appConfigId is a long, while RemoteConfig's "Id" arrives as an int; an int value widens into
     * this field without a cast.
     */
    private long appConfigId;
    private String welcomeMessage;
    private String manufacturer;

    public RegistrationInfo(String imei, String fk, String ft, String mobileNo,
                            String simId, String telNumber, String appVer,
                            String osVersion, int otpCode, short smsStatus,
                            String keyEnDe, String iv, long appConfigId,
                            String welcomeMessage, String manufacturer) {
        // Runs BaseRequest's no-argument constructor before the assignments below, so anything it
        // puts into imei, fk or ft is then overwritten by the arguments.
        super();
        // imei, fk and ft are not declared in this class. They must be fields of BaseRequest that
        // this subclass can see, and this class gives them no getters or setters.
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.mobileNo = mobileNo;
        this.simId = simId;
        this.telNumber = telNumber;
        this.appVer = appVer;
        this.osVersion = osVersion;
        this.otpCode = otpCode;
        this.smsStatus = smsStatus;
        this.keyEnDe = keyEnDe;
        // keyEnDe and iv are stored as the given strings, with no length, format or pairing check
        // between them.
        this.iv = iv;

        this.appConfigId = appConfigId;
        this.welcomeMessage = welcomeMessage;
        this.manufacturer = manufacturer;
    }

    public long getAppConfigId() {
        return appConfigId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getIv() {
        return iv;
    }

    public String getKeyEnDe() {
        return keyEnDe;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getOtpCode() {
        return otpCode;
    }

    public boolean getPublish() {
        return publish;
    }

    public String getRegId() {
        return regId;
    }

    public String getSimId() {
        return simId;
    }

    public short getSmsStatus() {
        return smsStatus;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public boolean isHasOtherMessage() {
        return hasOtherMessage;
    }

    public void setAppConfigId(long appConfigId) {
        this.appConfigId = appConfigId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public void setHasOtherMessage(boolean hasOtherMessage) {
        this.hasOtherMessage = hasOtherMessage;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setKeyEnDe(String keyEnDe) {
        this.keyEnDe = keyEnDe;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOtpCode(int otpCode) {
        this.otpCode = otpCode;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    /**
     * Accepts null or any string and replaces the empty default.
     */
    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setSmsStatus(short smsStatus) {
        this.smsStatus = smsStatus;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }
}
