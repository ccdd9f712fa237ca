/*
 * Handles the remote configuration response. A failure sets the shared OpResult error code to 1. A
 * success parses the "config" field as a list of RemoteConfig and saves only its first entry
 * through ConfigPrefs, without touching the error code.
 */
package com.dorsalix.mellat.utils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import app.config.OpResult;
import app.config.RemoteConfig;
import app.security.ConfigPrefs;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class ConfigResponseHandler extends JsonHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult result;

    ConfigResponseHandler(Cls_Controller controller, OpResult opResult) {
        this.controller = controller;
        this.result = opResult;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.result.setErrorCode(1);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Gson g = new Gson();
        try {
            Type type = new ConfigTypeToken(this).getType();
            List<RemoteConfig> configs = (List) g.fromJson(response.getString("config"), type);
            if (configs != null) {
                // An empty list makes get(0) throw IndexOutOfBoundsException, which the catch
                // below prints, so nothing is saved.
                ConfigPrefs.saveConfig(this.controller.getApplicationContext(), configs.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
