/*
 * Serializable holder pairing a group id with an int miladiDate and a String islamicDate. It only
 * stores and returns these three values, and has the same shape as DateInfo, whose int field is
 * named chrisDate.
 */
package app.config;

import java.io.Serializable;

public class DateConversion implements Serializable {
    private int groupId;
    private int miladiDate;
    private String islamicDate;

    public int getGroupId() {
        return groupId;
    }

    public String getIslamicDate() {
        return islamicDate;
    }

    public int getMiladiDate() {
        return miladiDate;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIslamicDate(String islamicDate) {
        this.islamicDate = islamicDate;
    }

    public void setMiladiDate(int miladiDate) {
        this.miladiDate = miladiDate;
    }
}
