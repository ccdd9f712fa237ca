package com.dorsalix.mellat.utils;

import android.content.Context;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.mqtt.NotificationHelper;

import app.config.ApiResponse;
import app.security.ConfigPrefs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class VersionCheckCallback implements Callback {
    final Cls_Controller controller;
    final Context context;
    
    VersionCheckCallback(final Cls_Controller controller, final Context context) {
        super();
        this.controller = controller;
        this.context = context;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex) {
        ConfigPrefs.setUpdateAvailable(this.context, false);
    }
    
    @Override
    public void onResponse(final Call call, final Response response) {
        if (response.isSuccessful()) {
            try {
                final ApiResponse apiResponse = this.controller.gson.fromJson(String.valueOf(response.body().string()), ApiResponse.class);
                if (apiResponse.getError() == null) {
                    if (apiResponse.getResult().toString().equals("false")) {
                        ConfigPrefs.setUpdateFlag(this.context, false);
                        if (ConfigPrefs.getUpdateMandatory(this.context) == 1) {
                            ConfigPrefs.setUpdateAvailable(this.context, true);
                        }
                        else {
                            NotificationHelper.showUpdateNotification(this.context, this.context.getString(R.string.app_need_upgrade_line1) + "\n" + this.context.getString(R.string.app_need_upgrade_line2));
                        }
                        this.controller.broadcastUpdateAppMenu(this.context);
                    }
                    else {
                        ConfigPrefs.setUpdateFlag(this.context, true);
                        ConfigPrefs.setUpdateAvailable(this.context, false);
                        this.controller.broadcastUpdateAppMenu(this.context);
                    }
                }
                else {
                    ConfigPrefs.setUpdateAvailable(this.context, false);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                ConfigPrefs.setUpdateAvailable(this.context, false);
            }
        }
    }
}
