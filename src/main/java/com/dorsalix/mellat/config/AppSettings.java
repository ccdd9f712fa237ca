/*
 * Supplies fixed strings for the push connection and reads one value from the configPrefs store,
 * the same store SettingsStore uses.
 */
package com.dorsalix.mellat.config;

import android.content.Context;

/**
 * Constants of the push connection: the name of its status property, the broker credentials (none)
 * and the key the server uses for broadcast messages (its public key, from the server config).
 */
public class AppSettings {

    public static String getConnectionStatusProperty() {
        return "connectionStatus";
    }

    public static String getUserName() {
        return "";
    }

    public static String getEncodingKey(Context context) {
        // Yields an empty string until the key has been stored.
        return context.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).getString("smsbm_PublicKey", "");
    }
}
