package com.dorsalix.mellat.utils;

import app.config.OpResult;
import app.listener.OnMessageEventListener;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class StatusCallbackHandler extends TextHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult response;
    final OnMessageEventListener callback;
    
    StatusCallbackHandler(final Cls_Controller controller, final OpResult response, final OnMessageEventListener callback) {
        super();
        this.controller = controller;
        this.response = response;
        this.callback = callback;
    }
    
    @Override
    public void onFailure(final int n, final Header[] array, final String s, final Throwable t) {
        this.response.setErrorCode(0);
        this.callback.onTitleChanged("");
    }
    
    @Override
    public void onSuccess(final int n, final Header[] array, final String s) {
        this.response.setErrorCode(1);
        this.callback.onBodyChanged(s);
    }
}
