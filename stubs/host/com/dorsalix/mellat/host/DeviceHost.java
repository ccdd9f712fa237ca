/*
 * The device's part, done by the host (the start command and the tests), never by the app: a
 * device identity for TelephonyManager, the app's permissions granted as a user would, the
 * Android keystore stand-in registered, Paho's MqttService answering the app's bindService (as
 * the system would bind the service the manifest declares), the server stand-in's certificate
 * in the device's trust store (the default of HttpsURLConnection), and the device's clock set to
 * the real time (Robolectric's starts in 1970).
 */
package com.dorsalix.mellat.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.eclipse.paho.android.service.MqttService;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.robolectric.Robolectric;

public class DeviceHost {

    public static final String DEVICE_ID = "356938035643809";

    public static void prepare(Application app) {
        prepare(app, DEVICE_ID);
    }

    static void trustServerStandIn() {
        try {
            String store = System.getProperty("user.dir") + "/stubs/server/localhost.p12";
            System.setProperty("javax.net.ssl.trustStore", store);
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                trusted.load(in, "standin".toCharArray());
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void prepare(Application app, String deviceId) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.USE_FINGERPRINT);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        AndroidKeyStoreProvider.install();
        trustServerStandIn();
        MqttService mqttService = Robolectric.setupService(MqttService.class);
        // One MqttService is made here, and the binder it gave for this fresh intent answers every
        // bindService, whereas the system creates the service when bound and passes the app's own
        // intent to onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.onBind(new Intent(app, MqttService.class)));
    }
}
