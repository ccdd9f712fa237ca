package com.dorsalix.mellat.utils;

import app.config.ApiResponse;
import app.config.AppConfig;
import app.security.ConfigPrefs;

import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ConfigCallback implements Callback {
    final Cls_Controller controller;
    
    ConfigCallback(final Cls_Controller controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex) {
        ex.printStackTrace();
    }
    
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        if (response.isSuccessful()) {
            final Gson gson;
            final JSONObject jsonObject;
            try {
                final String string = response.body().string();
                final ApiResponse apiResponse = this.controller.gson.fromJson(String.valueOf(string), ApiResponse.class);
                if (apiResponse.getError() != null || apiResponse.getResult() == null) {
                    return;
                }
                gson = new Gson();
                jsonObject = new JSONObject(string);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            try {
                final AppConfig appConfig = gson.fromJson(jsonObject.get("result").toString(), AppConfig.class);
                if (appConfig != null) {
                    ConfigPrefs.saveConfig(this.controller.getApplicationContext(), appConfig);
                }
            }
            catch (Exception ex) {
                // a malformed config is ignored
            }
        }
        else response.close();
    }
}
