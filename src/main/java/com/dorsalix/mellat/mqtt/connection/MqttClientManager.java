/*
 * Keeps one process-wide registry of MqttConnection objects keyed by handle. The callback and
 * action listeners share it and look connections up by handle.
 */
package com.dorsalix.mellat.mqtt.connection;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;

import java.util.HashMap;
import java.util.Map;

/** The app's broker connections, by handle. */
public class MqttClientManager {
    private static MqttClientManager instance;
    private final Map<String, MqttConnection> connections = new HashMap<>();

    /**
     * Created lazily on the first call; synchronized so two threads cannot each make an instance.
     */
    public static synchronized MqttClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttClientManager();
        }
        return instance;
    }

    public synchronized MqttConnection getConnection(String handle) {
        return connections.get(handle);
    }

    public MqttAndroidClient createClient(Context context, String serverUri, String clientId) {
        return new MqttAndroidClient(context, serverUri, clientId);
    }

    public synchronized void addConnection(MqttConnection connection) {
        // A second connection with the same handle replaces the first.
        connections.put(connection.handle(), connection);
    }
}
