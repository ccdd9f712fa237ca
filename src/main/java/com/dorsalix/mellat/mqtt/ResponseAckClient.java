/*
 * Gson serializes this class through its fields alone, so the field names are the JSON keys and
 * renaming one changes the ack as sent.
 */
package com.dorsalix.mellat.mqtt;

/**
 * The acknowledgement the app publishes on Main/ACK for a received message: the message's id
 * (bodyId, its smsNo), the device's id (techinalId) and the ack's own id.
 */
public class ResponseAckClient {
    private final String bodyId;
    private final String techinalId;
    private final String id;

    public ResponseAckClient(String bodyId, String techinalId, String id) {
        this.bodyId = bodyId;
        this.techinalId = techinalId;
        this.id = id;
    }
}
