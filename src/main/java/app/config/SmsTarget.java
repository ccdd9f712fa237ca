/*
 * Holds an id and an SMS number as strings. The no-argument constructor starts them at "" and "0",
 * while the two-argument constructor stores whatever it is given, null included.
 */
package app.config;

/**
 * Class for Sms Target Information
 */
public class SmsTarget {
    private String Id = "";
    private String smsNo = "0";

    public SmsTarget() {
    }

    public SmsTarget(String id, String smsNo) {
        this.Id = id;
        this.smsNo = smsNo;
    }

    public String getId() {
        return Id;
    }

    public String getsmsNo() {
        return smsNo;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setsmsNo(String smsNo) {
        this.smsNo = smsNo;
    }
}
