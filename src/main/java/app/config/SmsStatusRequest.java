/*
 * Request reporting an SMS status for a mobile number: a short status code plus three flags for
 * whether an image, a message and another message are present.
 */
package app.config;

public class SmsStatusRequest extends BaseRequest {
    private String mobileNo;
    private short smsStatus;
    private boolean hasMessage;
    private boolean hasImage;
    private boolean hasOtherMessage;


    /**
     * Argument order is hasImage, hasMessage, hasOtherMessage, which differs from the field
     * declaration order. Since all three are booleans, swapped arguments compile without error.
     */
    public SmsStatusRequest(String imei, String fk, String ft, String mobileNo, short smsStatus, boolean hasImage, boolean hasMessage, boolean hasOtherMessage) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.mobileNo = mobileNo;
        this.smsStatus = smsStatus;
        this.hasImage = hasImage;
        this.hasMessage = hasMessage;
        this.hasOtherMessage = hasOtherMessage;
    }


    /**
     * The primitive fields are boxed on return, so these getters and getSmsStatus never return
     * null.
     */
    public Boolean getHasImage() {
        return hasImage;
    }

    public Boolean getHasMessage() {
        return hasMessage;
    }

    public Boolean getHasOtherMessage() {
        return hasOtherMessage;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public Short getSmsStatus() {
        return smsStatus;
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

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSmsStatus(short smsStatus) {
        this.smsStatus = smsStatus;
    }
}
