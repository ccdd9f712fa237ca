/*
 * Serializable holder of groupId, miladiDate and diff, all 0 until their setters run.
 */
package app.config;

import java.io.Serializable;

public class MiladiDateInfo implements Serializable {
    private int groupId;
    private int miladiDate;
    /**
     * diff is a short here, unlike the int diff in ChrisDateInfo. An int must be cast to fit, so
     * (short) 40000 is stored as -25536.
     */
    private short diff;

    public short getDiff() {
        return diff;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getMiladiDate() {
        return miladiDate;
    }

    public void setDiff(short diff) {
        this.diff = diff;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMiladiDate(int miladiDate) {
        this.miladiDate = miladiDate;
    }
}
