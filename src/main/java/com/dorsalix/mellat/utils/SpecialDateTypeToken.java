/*
 * Gson TypeToken subclass that keeps List<DateConversion> at runtime for
 * SpecialDateResponseHandler's parse of the specialdate field.
 */
package com.dorsalix.mellat.utils;

import java.util.List;

import app.config.DateConversion;
import com.google.gson.reflect.TypeToken;

class SpecialDateTypeToken extends TypeToken<List<DateConversion>> {
    final SpecialDateResponseHandler owner;

    SpecialDateTypeToken(SpecialDateResponseHandler specialDateResponseHandler) {
        this.owner = specialDateResponseHandler;
    }
}
