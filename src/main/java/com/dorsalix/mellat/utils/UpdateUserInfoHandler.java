package com.dorsalix.mellat.utils;

import android.widget.Toast;

import app.config.OpResult;
import app.database.MessageStore;

import com.dorsalix.mellat.R;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class UpdateUserInfoHandler extends TextHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult response;
    final MessageStore database;
    final String smsStatus;
    final String hasImage;
    final String hasMessage;
    final String hasOtherMessage;
    
    UpdateUserInfoHandler(final Cls_Controller controller, final OpResult response, final MessageStore database, final String smsStatus, final String hasImage, final String hasMessage, final String hasOtherMessage) {
        super();
        this.controller = controller;
        this.response = response;
        this.database = database;
        this.smsStatus = smsStatus;
        this.hasImage = hasImage;
        this.hasMessage = hasMessage;
        this.hasOtherMessage = hasOtherMessage;
    }
    
    @Override
    public void onFailure(final int n, final Header[] array, final String s, final Throwable t) {
        this.response.setErrorCode(0);
        Cls_Controller.showToast(this.controller.getApplicationContext(), this.controller.getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
    }
    
    @Override
    public void onSuccess(final int n, final Header[] array, final String str) {
        this.response.setErrorCode(1);
        if (str.trim().equals("1")) {
            this.database.reopen();
            this.database.updateStatusFlags(this.smsStatus, this.hasImage, this.hasMessage, this.hasOtherMessage);
            this.database.close();
            Cls_Controller.showToast(this.controller.getApplicationContext(), this.controller.getString(R.string.OK_update_userinfo), Toast.LENGTH_SHORT);
        }
        else if (str.trim().equals("-1")) {
            Cls_Controller.showToast(this.controller.getApplicationContext(), this.controller.getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }
        else {
            Cls_Controller.showToast(this.controller.getApplicationContext(), this.controller.getString(R.string.error_update_userinfo), Toast.LENGTH_SHORT);
        }
    }
}
