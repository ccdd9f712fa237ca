package com.dorsalix.mellat.utils;

import android.content.Context;

import app.config.OpResult;
import app.security.ConfigPrefs;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.mqtt.NotificationHelper;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class UpgradeResponseHandler extends TextHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult response;
    final Context context;
    
    UpgradeResponseHandler(final Cls_Controller controller, final OpResult response, final Context context) {
        super();
        this.controller = controller;
        this.response = response;
        this.context = context;
    }
    
    @Override
    public void onFailure(final int n, final Header[] array, final String s, final Throwable t) {
        this.response.setErrorCode(0);
        ConfigPrefs.setUpdateAvailable(this.context, false);
    }
    
    @Override
    public void onSuccess(final int n, final Header[] array, final String s) {
        this.response.setErrorCode(1);
        if (s.trim().toString().equals("0")) {
            this.controller.sendStatusRequest();
            ConfigPrefs.setUpdateFlag(this.context, false);
            if (ConfigPrefs.getUpdateMandatory(this.context) == 1) {
                ConfigPrefs.setUpdateAvailable(this.context, true);
            }
            else {
                NotificationHelper.showUpdateNotification(this.context, this.context.getString(R.string.app_need_upgrade_line1) + "\n" + this.context.getString(R.string.app_need_upgrade_line2));
            }
        }
        else {
            ConfigPrefs.setUpdateFlag(this.context, true);
            ConfigPrefs.setUpdateAvailable(this.context, false);
        }
        this.controller.broadcastUpdateAppMenu(this.context);
    }
}
