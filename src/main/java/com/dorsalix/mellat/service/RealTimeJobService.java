package com.dorsalix.mellat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.dorsalix.mellat.calendarview.core.ServiceChecker;
import com.dorsalix.mellat.config.AppSettings;
import com.dorsalix.mellat.listener.MqttActionListener;
import com.dorsalix.mellat.model.enums.ConnectionStatus;
import com.dorsalix.mellat.model.enums.MqttAction;
import com.dorsalix.mellat.mqtt.MqttCallbackHandler;
import com.dorsalix.mellat.mqtt.MqttTraceCallback;
import com.dorsalix.mellat.mqtt.ResponseAckClient;
import com.dorsalix.mellat.mqtt.connection.MqttClientManager;
import com.dorsalix.mellat.mqtt.connection.MqttConnection;
import com.dorsalix.mellat.prefs.SettingsStore;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.IdGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

import app.config.SmsTarget;
import app.database.MessageStore;

/**
 * Sticky background service that builds the broker URI from stored settings, then either opens an
 * MQTT connection or, when one is already up, resends acks for pending jobs and arms the
 * timed-disconnect timer.
 */
public class RealTimeJobService extends Service {
    private ReconnectListener propertyListener ;
    public String deviceId="";

    String deviceKey="";

    boolean useSsl = false;
    String certificatePath = "";

    String brokerAddress = null;
    String clientId = "";
    String fullServerUri = "";
    int keepAliveInterval = 0;

    public static CountDownTimer connectTimer;
    public static String activeConnectionUri = "";
    private MqttConnection mqttConnection;

    public static boolean isRunning(Context context) {
        return ServiceChecker.getInstance(context).isServiceRunning(RealTimeJobService.class);
    }
    /**
     * Reacts only to the connection-status property, and only while a non-zero delay and the
     * disconnect timer are both enabled. Any exception is swallowed so the status change itself is
     * never interrupted.
     */
    private class ReconnectListener implements PropertyChangeListener {
        MqttAndroidClient client ;

        ReconnectListener(MqttAndroidClient client){
            this.client = client ;
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            try {

                if (event.getPropertyName().equals(AppSettings.getConnectionStatusProperty())) {
                    if(SettingsStore.getDisconnectDelay(getApplicationContext()) != 0){
                        if(SettingsStore.isDisconnectTimerEnabled(getApplicationContext())){
                            scheduleDisconnect(getBaseContext(),mqttConnection);
                        }
                    }
                }


            } catch (Exception ex) {
            }
        }
    }
    /**
     * Starts at most one timer at a time, using the stored timer-running flag. If the flag is
     * already set, this call cancels the running timer, clears the flag and starts nothing, so the
     * next call can start a timer.
     */
    private void scheduleDisconnect(final Context context, final MqttConnection connection) {
        if(SettingsStore.isDisconnectTimerEnabled(context)) {

            if(SettingsStore.getDisconnectDelay(context) != 0){
                if (!SettingsStore.isTimerRunning(context)) {

                    SettingsStore.setTimerRunning(context,true);

                    SettingsStore.setTimerActive(context,true);
                    // Disconnects the client once the configured delay has elapsed
                    connectTimer = new CountDownTimer(SettingsStore.getDisconnectDelay(context),1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                // Once the connection drops, both flags are cleared and the timer
                                // cancelled, so a later status change can arm a new one.
                                if(!connection.isConnected()){
                                    SettingsStore.setTimerRunning(context,false);
                                    SettingsStore.setTimerActive(context,false);
                                    cancel();
                                }
                            } catch (Exception ex) {
                                SettingsStore.setTimerRunning(context,false);
                                SettingsStore.setTimerActive(context,false);
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {


                                // Flags are cleared before touching the connection; the catch
                                // clears them too, so a failure never leaves the timer marked as
                                // running.
                                SettingsStore.setTimerRunning(context,false);
                                SettingsStore.setTimerActive(context,false);
                                if(connection.isConnected()){
                                    connection.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
                                    connection.getClient().disconnect();
                                }

                            } catch (Exception ex) {

                                SettingsStore.setTimerRunning(context,false);
                                SettingsStore.setTimerActive(context,false);
                                ex.printStackTrace();
                            }
                        }
                    }.start();

                } else {
                    if (connectTimer != null) connectTimer.cancel();
                    SettingsStore.setTimerRunning(context,false);
                }
            }

        }
    }
    private void connect(String clientHandle, final Context context) {

        try {
            final MqttConnectOptions options = new MqttConnectOptions();

            // Static so other code can see which URI this service last targeted.
            this.activeConnectionUri = this.fullServerUri;

            this.mqttConnection = MqttClientManager.getInstance(context).getConnection(this.fullServerUri);

            final boolean doConnect = controller.canConnect();

            // An existing live connection is reused as is. No new options or listener are attached
            // to it.
            if (mqttConnection != null && mqttConnection.isConnected()) {
                if(SettingsStore.isAckResendEnabled(getApplicationContext())) {
                    MqttAndroidClient client = MqttClientManager.getInstance(context).getConnection(this.fullServerUri).getClient();
                    // Opened and closed around the read, so the database is not held open while
                    // publishing.
                    jobDatabase.reopen();
                    ArrayList<SmsTarget> pendingAcks = jobDatabase.getSmsNoRecords();
                    jobDatabase.close();
                    if(pendingAcks.size() != 0){
                        for(int i =0; i < pendingAcks.size(); i++){
                            // The client state is checked for every job, because it can change
                            // while acks are being sent.
                            if(client != null && client.isConnected()){
                                sendAck(client,context,pendingAcks.get(i).getsmsNo(),this.deviceKey);
                            }
                        }
                    }
                }
                if(SettingsStore.getDisconnectDelay(getApplicationContext()) != 0){
                    if(SettingsStore.isDisconnectTimerEnabled(getApplicationContext())){
                        scheduleDisconnect(context,mqttConnection);
                    }
                }

            } else {
                MqttAndroidClient client = null;

                // A stored connection with a dropped client keeps that client. A new client is
                // created only when no connection is registered for this URI.
                if (mqttConnection != null) {
                    client = mqttConnection.getClient();
                } else {
                    client = MqttClientManager.getInstance(context).createClient(context, this.brokerAddress, clientHandle);
                }

                if (this.useSsl) {
                    try {
                        if (this.certificatePath != null && !this.certificatePath.equalsIgnoreCase("")) {
                            options.setSocketFactory(client.getSSLSocketFactory(new FileInputStream(this.certificatePath), "mqtttest"));
                        }
                    } catch (FileNotFoundException notFound) {
                    } catch (MqttSecurityException e) {
                    }
                }

                mqttConnection = new MqttConnection(this.fullServerUri, clientHandle, this.clientId, this.keepAliveInterval, context, client, this.useSsl);

                Integer qos = SettingsStore.getQos(context);
                Boolean retained = SettingsStore.isRetained(context);

                int connectionTimeout = SettingsStore.getConnectionTimeout(context);
                int keepAlive = SettingsStore.getKeepAlive(context);

                // Each reconnect attempt wraps the client in a fresh MqttConnection and registers
                // a new listener on it.
                propertyListener = new ReconnectListener(mqttConnection.getClient());
                mqttConnection.addChangeListener(propertyListener);


                String[] action = new String[]{clientHandle};

                this.mqttConnection.changeConnectionStatus(ConnectionStatus.CONNECTING);

                options.setCleanSession(SettingsStore.getCleanSession(context));
                options.setConnectionTimeout(connectionTimeout);
                options.setKeepAliveInterval(keepAlive);
                options.setAutomaticReconnect(SettingsStore.getAutoReconnect(context));

                if (!"".equals(AppSettings.getUserName()))
                    options.setUserName("");
                if (!"".equals(AppSettings.getUserName()))
                    options.setPassword("".toCharArray());

                MqttActionListener connectListener = new MqttActionListener(context, MqttAction.CONNECT, this.fullServerUri, action);

                boolean ready = true;
                if ("".equals(AppSettings.getUserName()) && "".equals(AppSettings.getUserName())) {
                    ready = true;
                } else {
                    try

                    {
                        options.setWill("", "".getBytes(), qos, retained.booleanValue());
                    } catch (Exception ex) {
                        connectListener.onFailure(null, ex);
                        ready = false;
                    }
                }

                this.mqttConnection.getClient().setCallback(new MqttCallbackHandler(context, this.fullServerUri));
                this.mqttConnection.getClient().setTraceCallback(new MqttTraceCallback());

                this.mqttConnection.setConnectionOptions(options);

                // Registered even when the connect call below is skipped. The next call then finds
                // it by URI and reuses its client.
                MqttClientManager.getInstance(context).addConnection(this.mqttConnection);


                // Connects only if option setup did not fail and the application controller allows
                // it.
                if (ready && doConnect) {
                    try {
                        this.mqttConnection.getClient().connect(options, getBaseContext(), connectListener);
                    } catch (MqttException e) {
                        System.out.println(e.toString() + "--" + e.getMessage() + "MqttException Occured");

                    }
                }


            }
        } catch (Exception ex) {
            // Any failure is only printed. The service keeps running and may retry on the next
            // start command.
            System.out.println(ex.toString() + "--" + ex.getMessage());
        }

    }

    /**
     * Publishes one ack per pending job with QoS 1 and the retained flag set. Every failure is
     * swallowed.
     */
    private void sendAck(MqttAndroidClient client, final Context context,final String bodyId,String techinalId) {

        try {
            // Each ack carries a freshly generated id alongside the body and technical ids.
            ResponseAckClient ack = new ResponseAckClient(bodyId,techinalId, IdGenerator.generate());
            final String jsonInString = new com.google.gson.GsonBuilder().create().toJson(ack);
            final MqttMessage message = new MqttMessage(jsonInString.getBytes());
            message.setQos(SettingsStore.getQos(context));
            message.setRetained(true);
            final String topic = "Main/ACK";
            client.publish(topic, jsonInString.getBytes(), 1, true, null, new MqttActionListener(context, MqttAction.RetrySendAck,"",bodyId));
        } catch (MqttPersistenceException e) {
        } catch (MqttException e) {
        } catch (Exception ex){
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Cls_Controller controller;

    MessageStore jobDatabase;
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {

        // Restarts itself before teardown, and START_STICKY below asks the system to recreate it
        // as well.
        Intent intent = new Intent(getBaseContext(), RealTimeJobService.class);
        startService(intent);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assumes the application class is Cls_Controller; otherwise the cast throws.
        controller = (Cls_Controller) getApplicationContext();
        initConnection(getBaseContext());
        return START_STICKY;
    }
    public void initConnection(Context context) {
        deviceId = SettingsStore.getDeviceId(context);
        jobDatabase = new MessageStore(this.getApplicationContext());
        jobDatabase.reopen();
        deviceKey = jobDatabase.getImei();
        jobDatabase.close();

        // With no stored device id, the device key from the database becomes the id and MQTT
        // client handle.
        if (deviceId.equals("")) {
            deviceId = deviceKey;
        }

        String brokerHost = SettingsStore.getBrokerHost(context);
        int brokerPort = SettingsStore.getBrokerPort(context);

        if (this.useSsl) {
            this.brokerAddress = "ssl://";
        } else {
            this.brokerAddress = "tcp://";
        }

        this.brokerAddress = this.brokerAddress + brokerHost + ":" + brokerPort;
        this.fullServerUri = this.brokerAddress + deviceId;

        // With no device id and no device key, no connection is attempted.
        if (!deviceId.equals("")) {
            connect(deviceId, context);
        }

    }



}
