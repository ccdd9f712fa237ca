/*
 * Serializable pair of strings that Gson maps to JSON. The annotations fix the keys versionName
 * and featureDesc, and both fields stay null until set or parsed.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class for demonstrate application features
 */
public class FeatureInfo implements Serializable {
    @SerializedName("versionName")
    private String versionName;

    @SerializedName("featureDesc")
    private String featureDesc;

    public String getFeatureDesc() {
        return featureDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns Object's default class-name-and-hash text rather than the two field values, so
     * logging an instance shows neither.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
