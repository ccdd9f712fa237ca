/*
 * Paho calls this handler for the connection named by handle. Each arriving message is decoded and
 * its smsNo stored in MessageStore. An ack built from that smsNo, the stored device value and a
 * fresh id is then published, and the raw payload is broadcast to MellatMessageReader. The ack's
 * RetrySendAck listener deletes the stored smsNo only when the publish succeeds.
 */
package com.dorsalix.mellat.mqtt;

import android.content.Context;
import android.content.Intent;

import com.dorsalix.mellat.listener.MqttActionListener;
import com.dorsalix.mellat.model.enums.ConnectionStatus;
import com.dorsalix.mellat.model.enums.MqttAction;
import com.dorsalix.mellat.mqtt.connection.MqttClientManager;
import com.dorsalix.mellat.mqtt.connection.MqttConnection;
import com.dorsalix.mellat.mqtt.mmc.MellatMessageReader;
import com.dorsalix.mellat.utils.IdGenerator;
import com.google.gson.GsonBuilder;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import app.config.PushPayload;
import app.database.MessageStore;

/**
 * What the broker sends: a message is kept as a pending job (its smsNo) until its ack, published on
 * Main/ACK, reaches the broker; then it is handed to MellatMessageReader. A lost connection is marked
 * disconnected.
 */
public class MqttCallbackHandler implements MqttCallback {
    private final Context context;
    private final String handle;

    public MqttCallbackHandler(Context context, String handle) {
        this.context = context;
        this.handle = handle;
    }

    @Override
    public void connectionLost(Throwable cause) {
        MqttConnection connection = MqttClientManager.getInstance(context).getConnection(handle);
        if (connection != null) connection.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        String payload = new String(message.getPayload(), "UTF-8");
        // The JSON must map to PushPayload; a parse error throws out of messageArrived before
        // anything is stored.
        String smsNo = new GsonBuilder().create().fromJson(payload, PushPayload.class).getSmsNo();
        MessageStore store = new MessageStore(context);
        // The smsNo is saved before the ack is sent, so an ack that never reaches the broker
        // leaves it behind.
        store.saveSmsNo(smsNo);
        String deviceKey = store.getImei();
        store.close();
        String ack = new GsonBuilder().create().toJson(new ResponseAckClient(smsNo, deviceKey, IdGenerator.generate()));
        MqttConnection connection = MqttClientManager.getInstance(context).getConnection(handle);
        // The ack is published with QoS 1 and the retained flag set.
        connection.getClient().publish("Main/ACK", ack.getBytes("UTF-8"), 1, true, null,
                new MqttActionListener(context, MqttAction.RetrySendAck, "", smsNo));
        // Sent straight after the publish call returns, without waiting for its outcome.
        Intent intent = new Intent(context, MellatMessageReader.class);
        intent.putExtra("message", payload);
        context.sendBroadcast(intent);
    }

    /**
     * Ack delivery is followed through MqttActionListener instead, so nothing is done here.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
