/*
 * Gson TypeToken subclass that keeps List<FeatureInfo> at runtime for VersionInfoResponseHandler's
 * parse of versioninfo.
 */
package com.dorsalix.mellat.utils;

import java.util.List;

import app.config.FeatureInfo;
import com.google.gson.reflect.TypeToken;

class VersionInfoTypeToken extends TypeToken<List<FeatureInfo>> {
    final VersionInfoResponseHandler owner;

    VersionInfoTypeToken(VersionInfoResponseHandler versionInfoResponseHandler) {
        this.owner = versionInfoResponseHandler;
    }
}
