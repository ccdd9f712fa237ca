/*
 * OkHttp callback that merges server-provided Islamic date strings into DateConverter's shared
 * date-string map. On a successful response the body is read once and checked as an ApiResponse.
 * With a result and no error, the "result" array is parsed as DateInfo entries and the last
 * entry's group ID becomes the special-date config ID. Each ChrisDate key then gets its Islamic
 * date string, and ConfigPrefs stores the full map. Failed calls and unsuccessful responses change
 * nothing.
 */
package com.dorsalix.mellat.utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.config.ApiResponse;
import app.config.DateInfo;
import app.security.ConfigPrefs;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.dorsalix.mellat.calendarview.core.DateConverter;

class IslamicDateCallback implements Callback {
    final Cls_Controller controller;

    IslamicDateCallback(Cls_Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                String apiResp = response.body().string();
                ApiResponse apiResponse = this.controller.gson.fromJson(String.valueOf(apiResp), ApiResponse.class);
                if (apiResponse.getError() == null && apiResponse.getResult() != null) {
                    Gson g = new Gson();
                    try {
                        Type type = new IslamicDateTypeToken(this).getType();
                        List<DateInfo> result = g.fromJson(new JSONObject(apiResp).get("result").toString(), type);
                        if (result != null) {
                            // An empty list throws here; the inner catch prints it and nothing is
                            // saved.
                            ConfigPrefs.setSpecialDateConfigId(this.controller.getApplicationContext(), result.get(result.size() - 1).getGroupId());
                            new DateConverter(this.controller.getApplicationContext());
                            Map<Integer, String> dateStrings = DateConverter.getDateStrings();
                            for (DateInfo islamicDateInfo : result) {
                                // put replaces any existing string for the same date, so a
                                // repeated date keeps the last entry's value.
                                dateStrings.put(islamicDateInfo.getChrisDate(), islamicDateInfo.getIslamicDate());
                            }
                            ConfigPrefs.setSpecialDateMap(this.controller.getApplicationContext(), dateStrings);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else response.close();
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
