/*
 * Async HTTP handler that merges server day differences into DateConverter's shared offset map.
 * Failure sets the OpResult error code to 1. On success, unless the serialized response contains
 * the text -31567 anywhere, it parses the "datediff" field as MiladiDateInfo entries and saves the
 * last entry's group ID as the date-difference config ID. It then puts each date's difference into
 * the map and saves the map through ConfigPrefs.
 */
package com.dorsalix.mellat.utils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.config.MiladiDateInfo;
import app.config.OpResult;
import app.security.ConfigPrefs;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.dorsalix.mellat.calendarview.core.DateConverter;

class DiffDateResponseHandler extends JsonHttpResponseHandler {
    final Cls_Controller controller;
    final OpResult result;

    DiffDateResponseHandler(Cls_Controller controller, OpResult opResult) {
        this.controller = controller;
        this.result = opResult;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.result.setErrorCode(1);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Gson g = new Gson();
        try {
            Type type = new DiffDateTypeToken(this).getType();
            // The check runs on the whole JSON text, so the marker in any field or value skips the
            // update.
            if (!response.toString().contains("-31567")) {
                List<MiladiDateInfo> dateDiffs = g.fromJson(response.getString("datediff"), type);
                if (dateDiffs != null) {
                    // An empty list throws here and the catch prints it, so the stored values stay
                    // as they were.
                    ConfigPrefs.setDateDiffConfigId(this.controller.getApplicationContext(), dateDiffs.get(dateDiffs.size() - 1).getGroupId());
                    new DateConverter(this.controller.getApplicationContext());
                    Map<Integer, Short> dayOffsets = DateConverter.getDayOffsets();
                    for (MiladiDateInfo dateDiff : dateDiffs) {
                        dayOffsets.put(dateDiff.getMiladiDate(), dateDiff.getDiff());
                    }
                    ConfigPrefs.setDateDiffMap(this.controller.getApplicationContext(), dayOffsets);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
