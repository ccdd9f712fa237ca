package com.dorsalix.mellat.utils;

import app.config.ApiResponse;
import app.config.RegistrationRequest;
import app.security.SecurePreferences;

import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ClientIdCallback implements Callback {
    final Cls_Controller controller;
    
    ClientIdCallback(final Cls_Controller controller) {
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
            catch (JSONException ex) {
                ex.printStackTrace();
                return;
            }
            try {
                final RegistrationRequest registrationRequest = gson.fromJson(jsonObject.get("result").toString(), RegistrationRequest.class);
                if (registrationRequest != null && registrationRequest.getClientId() != null) {
                    SecurePreferences.putSecureValue(this.controller.getApplicationContext(), SecurePreferences.CLIENT_ID_KEY, registrationRequest.getClientId());
                    this.controller.sendDeviceStatus();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else response.close();
    }
}
