/*
 * Reads the MQTT settings from the configPrefs store, with a fallback for each, and keeps the
 * disconnect timer's flags there too. Every call reads the store afresh, so a newly stored server
 * config is seen on the next read.
 */
package com.dorsalix.mellat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsalix.mellat.R;

import app.security.ConfigPrefs;

/**
 * The push connection's settings: the MQTT part of the server config (kept by ConfigPrefs), with
 * defaults until the server sends one, the broker being one setting (default_broker_host); and the
 * disconnect timer's own state.
 */
public class SettingsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("configPrefs", Context.MODE_PRIVATE);
    }

    /**
     * A stored value of zero or below, or a missing key, falls back. For example, a stored port of
     * 0 yields 1883, while 8883 stays 8883.
     */
    private static int positive(Context context, String key, int fallback) {
        int value = prefs(context).getInt(key, 0);
        return value > 0 ? value : fallback;
    }

    public static String getDeviceId(Context context) {
        return ConfigPrefs.getClient(context);
    }

    public static String getBrokerHost(Context context) {
        String host = prefs(context).getString("mqtt_ServerUri", null);
        // Both a missing and an empty host fall back to the default_broker_host resource.
        return host == null || host.equals("") ? context.getString(R.string.default_broker_host) : host;
    }

    public static int getBrokerPort(Context context) {
        return positive(context, "mqtt_DefaultPort", 1883);
    }

    public static Integer getQos(Context context) {
        // There is no positive check here, so a stored 0 is returned as is; only a missing key
        // gives 1.
        return prefs(context).getInt("mqtt_DefaultQos", 1);
    }

    public static Boolean isRetained(Context context) {
        return prefs(context).getBoolean("mqtt_DefaultRetained", false);
    }

    public static int getConnectionTimeout(Context context) {
        return positive(context, "mqtt_DefaultTimeOut", 30);
    }

    public static int getKeepAlive(Context context) {
        return positive(context, "mqtt_DefaultKeepAlive", 60);
    }

    public static boolean getCleanSession(Context context) {
        return prefs(context).getBoolean("mqtt_DefaultCleanSession", false);
    }

    public static boolean getAutoReconnect(Context context) {
        return prefs(context).getBoolean("mqtt_AutoReconnected", true);
    }

    public static boolean isAckResendEnabled(Context context) {
        return prefs(context).getBoolean("mqtt_SendAckMiss", true);
    }

    public static boolean isDisconnectTimerEnabled(Context context) {
        return prefs(context).getBoolean("mqtt_DisconnectMqtt_Flag", false);
    }

    public static long getDisconnectDelay(Context context) {
        // Stored as an int and widened to long; a missing key gives 0.
        return prefs(context).getInt("mqtt_DisconnectMqtt_Interval", 0);
    }

    public static boolean isTimerRunning(Context context) {
        return prefs(context).getBoolean("mqttTimerRunning", false);
    }

    public static void setTimerRunning(Context context, boolean running) {
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        prefs(context).edit().putBoolean("mqttTimerRunning", running).apply();
    }

    public static void setTimerActive(Context context, boolean active) {
        prefs(context).edit().putBoolean("mqttTimerActive", active).apply();
    }
}
