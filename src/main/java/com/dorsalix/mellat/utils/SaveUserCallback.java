package com.dorsalix.mellat.utils;

import app.config.ApiResponse;
import app.database.MessageStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SaveUserCallback implements Callback {
    final Cls_Controller controller;
    final MessageStore database;
    final String key;
    final String value;
    
    SaveUserCallback(final Cls_Controller controller, final MessageStore database, final String key, final String value) {
        super();
        this.controller = controller;
        this.database = database;
        this.key = key;
        this.value = value;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex) {
        ex.printStackTrace();
    }
    
    @Override
    public void onResponse(final Call call, final Response response) {
        if (response.isSuccessful()) {
            try {
                if (this.controller.gson.fromJson(String.valueOf(response.body().string()), ApiResponse.class).getError() == null) {
                    this.database.reopen();
                    this.database.updateVersion(this.key, this.value);
                    this.database.close();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else response.close();
    }
}
