/*
 * Gives each supported operating system a short code; Android is the only constant, with code 1.
 */
package app.config.types;

/**
 * The device's operating system as requests send it (BaseRequest.osType).
 */
public enum OsType {
    Android((short) 1);

    private final short code;

    OsType(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}
