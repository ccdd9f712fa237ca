/*
 * Request carrying a mobile number, a boxed Short request type and an int OTP code alongside the
 * device fields.
 */
package app.config;

public class OtpRequest extends BaseRequest {
    private String mobileNo;
    private Short requestType;
    private int otpCode;


    public OtpRequest(String imei, String fk, String ft, String mobileNo, Short requestType, int otpCode) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.mobileNo = mobileNo;
        this.requestType = requestType;
        this.otpCode = otpCode;
    }


    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Boxes the int, so the result is never null.
     */
    public Integer getOtpCode() {
        return otpCode;
    }

    public Short getRequestType() {
        return requestType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOtpCode(int otpCode) {
        this.otpCode = otpCode;
    }

    /**
     * Autoboxes the short, whereas the constructor accepts a Short and may store null.
     */
    public void setRequestType(short requestType) {
        this.requestType = requestType;
    }
}
