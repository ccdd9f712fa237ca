/*
 * Both accessors return the same APP_ID, so changing that constant changes both the requested key
 * and the default app id.
 */
package com.dorsalix.mellat.mqtt.config;

/**
 * The push application's id, sent when the device asks for its client id and taken by a pushed
 * message that names none.
 */
public class AppConfig {

    private static final String APP_ID = "0";

    public static String getKey() {
        return APP_ID;
    }

    public static String getDefaultAppId() {
        return APP_ID;
    }
}
