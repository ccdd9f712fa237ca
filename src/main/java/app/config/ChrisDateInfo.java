/*
 * Serializable holder of three ints (groupId, chrisDate and diff), each 0 until set. Because no
 * serialVersionUID is declared, adding or renaming fields changes the computed one.
 */
package app.config;

import java.io.Serializable;

public class ChrisDateInfo implements Serializable {
    private int groupId;
    private int chrisDate;
    private int diff;

    public int getChrisDate() {
        return chrisDate;
    }

    public int getDiff() {
        return diff;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setChrisDate(int chrisDate) {
        this.chrisDate = chrisDate;
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
