/*
 * Gson TypeToken subclass that keeps List<DateInfo> at runtime so IslamicDateCallback can parse
 * its result array.
 */
package com.dorsalix.mellat.utils;

import java.util.List;

import app.config.DateInfo;
import com.google.gson.reflect.TypeToken;

class IslamicDateTypeToken extends TypeToken<List<DateInfo>> {
    final IslamicDateCallback owner;

    IslamicDateTypeToken(IslamicDateCallback islamicDateCallback) {
        this.owner = islamicDateCallback;
    }
}
