/*
 * The device's part, done by the host (the start command and the tests), never by the app: a
 * device identity for TelephonyManager, the app's permissions granted as a user would, the
 * Android keystore stand-in registered, and Paho's MqttService answering the app's bindService (as
 * the system would bind the service the manifest declares).
 */
package com.dorsalix.mellat.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

public class DeviceHost {

    public static final String DEVICE_ID = "356938035643809";

    public static void prepare(Application app) {
        prepare(app, DEVICE_ID);
    }

    public static void prepare(Application app, String deviceId) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.USE_FINGERPRINT);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        AndroidKeyStoreProvider.install();
        MqttService mqttService = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.onBind(new Intent(app, MqttService.class)));
    }
}
