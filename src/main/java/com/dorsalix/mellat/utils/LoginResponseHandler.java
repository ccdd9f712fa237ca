package com.dorsalix.mellat.utils;

import app.config.OpResult;
import app.listener.OnActionListener;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class LoginResponseHandler extends TextHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult response;
    final OnActionListener callback;
    final String smsNo;
    final String answer;
    
    LoginResponseHandler(final Cls_Controller controller, final OpResult response, final OnActionListener callback, final String smsNo, final String answer) {
        super();
        this.controller = controller;
        this.response = response;
        this.callback = callback;
        this.smsNo = smsNo;
        this.answer = answer;
    }
    
    @Override
    public void onFailure(final int n, final Header[] array, final String s, final Throwable t) {
        this.response.setErrorCode(0);
        this.callback.onDismiss();
    }
    
    @Override
    public void onSuccess(final int n, final Header[] array, final String s) {
        this.response.setErrorCode(1);
        this.callback.onResult(s, this.smsNo, this.answer);
    }
}
