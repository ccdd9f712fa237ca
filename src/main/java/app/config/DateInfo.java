/*
 * Serializable holder for a group id, an int chrisDate and a String islamicDate, with plain
 * getters and setters. The fields keep Java defaults (0 and null) until set.
 */
package app.config;

import java.io.Serializable;

public class DateInfo implements Serializable {
    private int groupId;
    private int chrisDate;
    private String islamicDate;

    public int getChrisDate() {
        return chrisDate;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getIslamicDate() {
        return islamicDate;
    }

    public void setChrisDate(int chrisDate) {
        this.chrisDate = chrisDate;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIslamicDate(String islamicDate) {
        this.islamicDate = islamicDate;
    }
}
