/*
 * Text response handler that passes a successful body to the listener's onMessageRemoved, or calls
 * onCleared on failure. The shared OpResult is set to 1 on success and 0 on failure, before the
 * listener is called.
 */
package com.dorsalix.mellat.utils;

import app.config.OpResult;
import app.listener.OnMessageEventListener;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class StringResponseHandler extends TextHttpResponseHandler {
    final OnMessageEventListener cache;
    final Cls_Controller controller;
    final OpResult result;

    StringResponseHandler(Cls_Controller controller, OpResult opResult, OnMessageEventListener onMessageEventListener) {
        this.controller = controller;
        this.result = opResult;
        this.cache = onMessageEventListener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        this.result.setErrorCode(1);
        this.cache.onMessageRemoved(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.result.setErrorCode(0);
        this.cache.onCleared();
    }
}
