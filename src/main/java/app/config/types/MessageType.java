/*
 * Maps each message kind to the fixed int that getNumVal returns; the numbers follow declaration
 * order, 0 through 3.
 */
package app.config.types;

/**
 * The kinds of message, numbered as the main screen's tabs are ordered; Survey is also the message type of a pushed survey.
 */
public enum MessageType {
    Message(0),
    Media(1),
    OtherMessage(2),
    Survey(3);

    private final int numVal;

    MessageType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
