/*
 * Sets up the app's database and preferences as a registered install would have them, and writes
 * messages in the encrypted form the app reads. register stores the settings row, the message key
 * and the client id. server starts a BankServer, points the "serverUrl" preference at it and
 * records the same device there, so requests from this install match a known device. text, survey
 * and media each open a MessageStore, save one record and close it. Tests call register before
 * they build a screen.
 */
package com.dorsalix.mellat;

import android.app.Application;
import android.content.Context;

import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.server.BankServer;
import com.dorsalix.mellat.utils.Cls_Controller;

import app.config.ChatMessage;
import app.database.MessageStore;
import app.security.SecurePreferences;

/** A registered install with its message key, and messages stored as the push receiver stores them. */
final class Inbox {

    static final String MOBILE = "09121234567";
    /**
     * Every helper encrypts with this key and the server's device record holds it. Only the fact
     * that both sides share it matters.
     */
    static final String KEY = "0f4c2a9e61b7d3c85e2f90a1b4c6d8e7f9a0b1c2d3e4f5a6b7c8d9e0f1a2b3c4";

    static void register(Application app) {
        MessageStore store = new MessageStore(app);
        store.insertSettings(MOBILE, "12345", "", DeviceHost.DEVICE_ID, "", "3");
        store.updateEncryptionKey(KEY);
        store.close();
        SecurePreferences.putSecureValue(app, SecurePreferences.CLIENT_ID_KEY, "client-1");
    }

    /** The server stand-in on a free port, the app's server setting pointing at it, this install registered there. */
    static BankServer server(Application app) throws Exception {
        // Port 0 lets the server take any free port, and url() then gives the address it ended up
        // on.
        BankServer server = new BankServer(0);
        server.start();
        // commit writes the preference at once, unlike apply, so the setting is in place before a
        // screen is built.
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putString("serverUrl", server.url()).commit();
        BankServer.Device device = new BankServer.Device();
        device.mobileNo = MOBILE;
        device.imei = DeviceHost.DEVICE_ID;
        device.keyEnDe = KEY;
        device.clientId = "client-1";
        // Devices are keyed by device id, and the number, key and client id repeat what register
        // stored, so the two sides agree.
        server.devices.put(device.imei, device);
        return server;
    }

    /** A text message: type "" or "0" for the other-messages tab, any other for the messages tab. */
    static void text(Application app, String type, String text, String smsNo, String date, String price) {
        MessageStore store = new MessageStore(app);
        // The text is encrypted with KEY through the application's own Cls_Controller, as a pushed
        // message would be; the other arguments pass through unchanged.
        store.saveReceivedMessage(((Cls_Controller) app).encrypt(text, KEY), "", type, "1", smsNo, date, price);
        store.close();
    }

    /** A survey as pushed: its question and choices encrypted with the message key. */
    static void survey(Application app, String smsNo, String questionType, String question, String... choices) {
        Cls_Controller controller = (Cls_Controller) app;
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("smsNo", smsNo);
        json.addProperty("messageType", "3");
        json.addProperty("questionType", questionType);
        // The question and each choice are encrypted separately and kept as strings inside the
        // JSON.
        json.addProperty("description", controller.encrypt(question, KEY));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (String choice : choices) list.add(controller.encrypt(choice, KEY));
        json.add("choices", list);
        // Gson fills SurveyMessage's fields from the JSON, and the full JSON text is also set on
        // it, so the stored record carries both.
        app.config.SurveyMessage survey = new com.google.gson.Gson().fromJson(json, app.config.SurveyMessage.class);
        survey.setSurveyMessage(json.toString());
        MessageStore store = new MessageStore(app);
        store.saveSurvey(survey);
        store.close();
    }

    static void media(Application app, String text, String smsNo, String url, String extension, String path) {
        ChatMessage message = new ChatMessage();
        // Only the caption is encrypted. Url, extension and path are stored as given, and the
        // media tests treat an empty path as a file not yet downloaded.
        message.setMessage(((Cls_Controller) app).encrypt(text, KEY));
        message.setSmsNo(smsNo);
        message.setUrl(url);
        message.setExtension(extension);
        message.setPath(path);
        MessageStore store = new MessageStore(app);
        store.savePushMessage(message);
        store.close();
    }
}
