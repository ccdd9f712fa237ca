/*
 * Gson TypeToken subclass that keeps the generic type List<RemoteConfig> at runtime for
 * ConfigResponseHandler's parse.
 */
package com.dorsalix.mellat.utils;

import java.util.List;

import app.config.RemoteConfig;
import com.google.gson.reflect.TypeToken;

class ConfigTypeToken extends TypeToken<List<RemoteConfig>> {
    final ConfigResponseHandler owner;

    ConfigTypeToken(ConfigResponseHandler configResponseHandler) {
        this.owner = configResponseHandler;
    }
}
