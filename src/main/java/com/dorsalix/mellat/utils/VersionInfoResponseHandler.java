/*
 * Handles the version info response. Failure sets the OpResult error code to 1. Success parses the
 * "versioninfo" field as a list of FeatureInfo and stores it in the static
 * Cls_Controller.messages.
 */
package com.dorsalix.mellat.utils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import app.config.OpResult;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class VersionInfoResponseHandler extends JsonHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult result;

    VersionInfoResponseHandler(Cls_Controller controller, OpResult opResult) {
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
            Type type = new VersionInfoTypeToken(this).getType();
            // A missing field or a parse error is swallowed, leaving messages as it was. Success
            // never changes the error code.
            Cls_Controller.messages = (List) g.fromJson(response.getString("versioninfo"), type);
        } catch (Exception e) {
        }
    }
}
