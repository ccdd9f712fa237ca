/*
 * The values passed as the old and new status in MqttConnection's change events.
 */
package com.dorsalix.mellat.model.enums;

/** The states of the push connection. */
public enum ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    ERROR
}
