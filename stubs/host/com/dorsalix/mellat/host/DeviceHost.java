/*
 * The device's part, done by the host (the start command and the tests), never by the app: a
 * device identity for TelephonyManager, the app's permissions granted as a user would, and the
 * Android keystore stand-in registered.
 */
package com.dorsalix.mellat.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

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
    }
}
