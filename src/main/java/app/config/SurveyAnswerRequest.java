/*
 * Request sending one survey answer: the mobile number, an smsNo, the answer text and a short
 * type, alongside the device fields.
 */
package app.config;

public class SurveyAnswerRequest extends BaseRequest {
    /**
     * The constructor does not set it and no setter exists, so objects built here report 0.
     */
    private int id;
    private String mobileNo;
    private String smsNo;
    private String answer;
    private short type;


    /**
     * mobileNo, smsNo and answer are three consecutive String parameters, so a call with them
     * swapped still compiles.
     */
    public SurveyAnswerRequest(String imei, String fk, String ft, String mobileNo, String smsNo, String answer, short type) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.mobileNo = mobileNo;
        this.smsNo = smsNo;
        this.answer = answer;
        this.type = type;
    }


    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSmsNo() {
        return smsNo;
    }

    public short getType() {
        return type;
    }


    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSmsNo(String smsNo) {
        this.smsNo = smsNo;
    }

    public void setType(short type) {
        this.type = type;
    }
}
