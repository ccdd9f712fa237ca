/*
 * Request that adds a short infoType and an int groupId to the inherited device fields; both are
 * set by the only constructor.
 */
package app.config;

public class InfoRequest extends BaseRequest {
    private int groupId;
    private short infoType;


    /**
     * The parameter order puts infoType before groupId.
     */
    public InfoRequest(String imei, String fk, String ft, short infoType, int groupId) {
        this.imei = imei;
        this.fk = fk;
        this.ft = ft;
        this.infoType = infoType;
        this.groupId = groupId;
    }


    public int getGroupId() {
        return groupId;
    }

    public short getInfoType() {
        return infoType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setInfoType(short infoType) {
        this.infoType = infoType;
    }
}
