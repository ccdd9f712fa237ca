/*
 * Pairs each request kind with the int code getNumVal returns: Otp is 1 and RetriveMessage is 2.
 */
package app.config.types;

/**
 * The kinds of request the server's request URLs take (reqId).
 */
public enum RequestType {
    Otp(1),
    RetriveMessage(2);

    private final int numVal;

    RequestType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
