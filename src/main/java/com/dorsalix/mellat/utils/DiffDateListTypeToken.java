/*
 * Gson TypeToken subclass that keeps List<ChrisDateInfo> at runtime so ChrisDiffCallback can parse
 * its result array.
 */
package com.dorsalix.mellat.utils;

import java.util.List;

import app.config.ChrisDateInfo;
import com.google.gson.reflect.TypeToken;

class DiffDateListTypeToken extends TypeToken<List<ChrisDateInfo>> {
    final ChrisDiffCallback owner;

    DiffDateListTypeToken(ChrisDiffCallback chrisDiffCallback) {
        this.owner = chrisDiffCallback;
    }
}
