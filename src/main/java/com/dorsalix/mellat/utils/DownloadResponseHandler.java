/*
 * Text response handler that passes a downloaded body, together with the token given at
 * construction, to the listener's onTitleAndBodyChanged. On failure it calls onFinished instead.
 */
package com.dorsalix.mellat.utils;

import app.config.OpResult;
import app.listener.OnMessageEventListener;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class DownloadResponseHandler extends TextHttpResponseHandler {
    final OnMessageEventListener cache;
    final Cls_Controller controller;
    final OpResult result;
    final String token;

    DownloadResponseHandler(Cls_Controller controller, OpResult opResult, OnMessageEventListener onMessageEventListener, String str) {
        this.controller = controller;
        this.result = opResult;
        this.cache = onMessageEventListener;
        this.token = str;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Here 1 marks success and 0 failure, the reverse of the JSON handlers in this package,
        // which set 1 on failure.
        this.result.setErrorCode(1);
        this.cache.onTitleAndBodyChanged(responseString, this.token);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.result.setErrorCode(0);
        this.cache.onFinished();
    }
}
