/*
 * Request that reports a status for a mobile number, carrying a short type, a short description
 * and an int responseDescription besides the device fields. responseStatus and id are filled later
 * through setters.
 */
package app.config;

public class MessageStatusRequest extends BaseRequest {
    private String mobileNo;
    private short type;
    private short description;
    /**
     * Starts false and the constructor leaves it so; only setResponseStatus changes it.
     */
    private boolean responseStatus = false;
    /**
     * Not set by the constructor, so it reads 0 until setId is called.
     */
    private long id;
    private int responseDescription;


    /**
     * Takes description as a short but responseDescription as an int, so the two are not
     * interchangeable.
     */
    public MessageStatusRequest(String imei, String fk, String ft, String mobileNo, short type, short description, int responseDescription) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.mobileNo = mobileNo;
        this.type = type;
        this.description = description;
        this.responseDescription = responseDescription;
    }

    public short getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public int getResponseDescription() {
        return responseDescription;
    }

    public boolean getResponseStatus() {
        return responseStatus;
    }

    public short getType() {
        return type;
    }

    public void setDescription(short description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setResponseDescription(int responseDescription) {
        this.responseDescription = responseDescription;
    }

    public void setResponseStatus(boolean responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setType(short type) {
        this.type = type;
    }
}
