/*
 * Receives Paho's asynchronous outcome for a connect, subscribe or ack publish and acts according
 * to the MqttAction it was built with. The handle picks the connection from MqttClientManager, and
 * args carries the call's extra values. A successful connect chains the subscribe with a new
 * listener of the same handle and args. That listener's own outcome reaches only the default
 * branch and the failure log.
 */
package com.dorsalix.mellat.listener;

import android.content.Context;
import android.util.Log;

import com.dorsalix.mellat.model.enums.ConnectionStatus;
import com.dorsalix.mellat.model.enums.MqttAction;
import com.dorsalix.mellat.mqtt.connection.MqttClientManager;
import com.dorsalix.mellat.mqtt.connection.MqttConnection;
import com.dorsalix.mellat.prefs.SettingsStore;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import app.database.MessageStore;

/**
 * The outcome of an MQTT call. A connect that succeeds marks the connection connected and subscribes
 * to the device's topic (args[0], its client id); one that fails marks it in error. An ack that
 * reaches the broker clears its pending job (args[0], the message's smsNo).
 */
public class MqttActionListener implements IMqttActionListener {
    private final Context context;
    private final MqttAction action;
    private final String handle;
    private final String[] args;

    public MqttActionListener(Context context, MqttAction action, String handle, String... args) {
        this.context = context;
        this.action = action;
        this.handle = handle;
        this.args = args;
    }

    @Override
    public void onSuccess(IMqttToken token) {
        switch (action) {
            case CONNECT:
                MqttConnection connection = MqttClientManager.getInstance(context).getConnection(handle);
                connection.changeConnectionStatus(ConnectionStatus.CONNECTED);
                try {
                    // The QoS comes from SettingsStore. An exception here is only logged, so the
                    // status already set to CONNECTED is left as it is.
                    connection.getClient().subscribe(args[0], SettingsStore.getQos(context), null,
                            new MqttActionListener(context, MqttAction.SUBSCRIBE, handle, args));
                } catch (Exception e) {
                    Log.e("MqttActionListener", "subscribe", e);
                }
                break;
            case RetrySendAck:
                // Runs only once the ack publish has reached the broker. If it fails, the smsNo
                // stays in MessageStore.
                MessageStore store = new MessageStore(context);
                store.deleteSmsNo(args[0]);
                store.close();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        Log.e("MqttActionListener", action + " failed", exception);
        // A failed subscribe or ack is only logged; only a failed connect changes the status.
        if (action == MqttAction.CONNECT) {
            MqttConnection connection = MqttClientManager.getInstance(context).getConnection(handle);
            if (connection != null) connection.changeConnectionStatus(ConnectionStatus.ERROR);
        }
    }
}
