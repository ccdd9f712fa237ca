/*
 * Pairs a handle with its MqttAndroidClient and tracks a status that the action and callback
 * listeners set. Each change is sent to registered PropertyChangeListeners under the property name
 * from AppSettings.
 */
package com.dorsalix.mellat.mqtt.connection;

import android.content.Context;

import com.dorsalix.mellat.config.AppSettings;
import com.dorsalix.mellat.model.enums.ConnectionStatus;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One connection to the broker: its handle, the client, the options it connects with and its status;
 * listeners hear each status change.
 */
public class MqttConnection {
    private final String handle;
    private final MqttAndroidClient client;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * Starts as DISCONNECTED until a connect succeeds.
     */
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private MqttConnectOptions connectionOptions;

    public MqttConnection(String handle, String clientId, String host, int port, Context context,
                          MqttAndroidClient client, boolean ssl) {
        this.handle = handle;
        this.client = client;
    }

    public String handle() {
        return handle;
    }

    public boolean isConnected() {
        // True only when the tracked status is CONNECTED and the client itself reports a live
        // connection, so either side alone falling behind reads as not connected.
        return status == ConnectionStatus.CONNECTED && client.isConnected();
    }

    public void changeConnectionStatus(ConnectionStatus newStatus) {
        ConnectionStatus old = status;
        status = newStatus;
        // PropertyChangeSupport skips the event when the old and new values are equal, so setting
        // CONNECTED twice notifies listeners once.
        changes.firePropertyChange(AppSettings.getConnectionStatusProperty(), old, newStatus);
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public void addChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void setConnectionOptions(MqttConnectOptions options) {
        this.connectionOptions = options;
    }
}
