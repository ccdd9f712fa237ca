/*
 * Gson TypeToken subclass that keeps List<MiladiDateInfo> at runtime for DiffDateResponseHandler's
 * parse of the datediff field.
 */
package com.dorsalix.mellat.utils;

import java.util.List;

import app.config.MiladiDateInfo;
import com.google.gson.reflect.TypeToken;

class DiffDateTypeToken extends TypeToken<List<MiladiDateInfo>> {
    final DiffDateResponseHandler owner;

    DiffDateTypeToken(DiffDateResponseHandler diffDateResponseHandler) {
        this.owner = diffDateResponseHandler;
    }
}
