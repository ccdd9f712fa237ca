/*
 * Text response handler for a message request. Success sets the OpResult code to 1 and shows a
 * short retrieval toast. Failure sets 0 and shows a server connection error toast. The response
 * body is not used.
 */
package com.dorsalix.mellat.utils;

import android.widget.Toast;

import app.config.OpResult;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.dorsalix.mellat.R;

class MessageResponseHandler extends TextHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult result;

    MessageResponseHandler(Cls_Controller controller, OpResult opResult) {
        this.controller = controller;
        this.result = opResult;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        this.result.setErrorCode(1);
        Cls_Controller.showToast(this.controller.getApplicationContext(), this.controller.getString(R.string.retrive_message), Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.result.setErrorCode(0);
        Cls_Controller.showToast(this.controller.getApplicationContext(), this.controller.getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
    }

    /**
     * Overridden with empty bodies, so start and retry events trigger no work here.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onRetry(int retryNo) {
    }
}
