/*
 * Selects the branch MqttActionListener takes on success; SUBSCRIBE has none.
 */
package com.dorsalix.mellat.model.enums;

/** What an MQTT call was for, so its listener knows what to do with the outcome. */
public enum MqttAction {
    CONNECT,
    SUBSCRIBE,
    RetrySendAck
}
