/*
 * Wraps one private SharedPreferences file in static getters and setters, so every caller shares
 * the same stored values. saveConfig copies a server config into keys. The URL getters read those
 * keys through url and fall back to the server URL plus a fixed path when a key is missing or
 * empty. Intervals and timeouts use AppConstants defaults when zero or unset, and isDue turns a
 * stored timestamp into a once-per-interval check. The calendar maps are stored as Gson JSON
 * strings; the client id lives in SecurePreferences and the login flag in a separate file.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.core.CalendarType;
import com.google.gson.Gson;

import java.util.Map;

import app.config.AppConfig;
import app.config.RemoteConfig;
import app.constants.AppConstants;

/**
 * The app's settings: the server config (as RemoteConfig names it), the login flag, the unread badge,
 * the update flags and the calendar tables. Until the server sends a config, every server address is
 * built from one setting, the server URL (string default_server_url, or the "serverUrl" preference).
 */
public final class ConfigPrefs {

    /**
     * Every method except setLoginFlag and getClient reads or writes this one file.
     */
    private static final String CONFIG_FILE = "configPrefs";

    /**
     * Private, so the class is used only through its static methods.
     */
    private ConfigPrefs() {
    }

    /**
     * Fetches the file on each call; getSharedPreferences returns the same cached instance for a
     * name within a process, so repeated calls are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
    }

    public static String getServerUrl(Context context) {
        // A stored serverUrl wins over the resource default; nothing in this class writes
        // serverUrl.
        return prefs(context).getString("serverUrl", context.getString(R.string.default_server_url));
    }

    /**
     * Shared by the URL getters: a stored non-empty value is used whole, otherwise the server URL
     * plus path. For example, with no stored smsbm_Request_Server_Url, getRequestUrl returns
     * getServerUrl's value followed by /request.
     */
    private static String url(Context context, String key, String path) {
        String value = prefs(context).getString(key, null);
        return value == null || value.equals("") ? getServerUrl(context) + path : value;
    }

    /**
     * Writes every key the getters read except updateRegIdUrl. It is the only save that sets
     * smsbm_CallRestWebService, the last-features URL and the two check intervals.
     */
    public static void saveConfig(Context context, RemoteConfig config) {
        // A null config changes nothing, so keys from an earlier save stay.
        if (config == null) return;
        // One editor and one apply write all keys together; apply writes to disk in the
        // background, while later reads in this process already see the new values.
        prefs(context).edit()
                .putString("mqtt_ServerUri", config.getMqtt_ServerUri())
                .putInt("mqtt_SubscribeTimeout", config.getMqtt_SubscribeTimeout())
                .putBoolean("mqtt_AutoReconnected", config.isMqtt_AutoReconnected())
                .putInt("mqtt_DefaultTimeOut", config.getMqtt_DefaultTimeOut())
                .putInt("mqtt_DefaultPort", config.getMqtt_DefaultPort())
                .putInt("mqtt_DefaultKeepAlive", config.getMqtt_DefaultKeepAlive())
                .putInt("mqtt_DefaultQos", config.getMqtt_DefaultQos())
                .putBoolean("mqtt_DefaultCleanSession", config.isMqtt_DefaultCleanSession())
                .putBoolean("mqtt_DefaultRetained", config.isMqtt_DefaultRetained())
                .putString("mqtt_SubscribeServiceUri", config.getMqtt_SubscribeServiceUri())
                .putBoolean("mqtt_SendAck", config.isMqtt_SendAck())
                .putBoolean("mqtt_SendAckMiss", config.isMqtt_SendAckMiss())
                .putBoolean("mqtt_DisconnectMqtt_Flag", config.isMqtt_DisconnectMqtt_Flag())
                .putInt("mqtt_DisconnectMqtt_Interval", config.getMqtt_DisconnectMqtt_Interval())
                .putBoolean("mqtt_Wait_DisconnectMqtt", config.isMqtt_Wait_DisconnectMqtt())
                .putInt("mqtt_RealtimeJobService_Interval", config.getMqtt_RealtimeJobService_Interval())
                .putInt("smsbm_SmsBMTimeout", config.getSmsbm_SmsBMTimeout())
                .putBoolean("smsbm_CallRestWebService", config.isSmsbm_CallRestWebService())
                .putInt("smsbm_UpdateMandatory", config.getSmsbm_UpdateMandatory())
                .putInt("smsbm_Count_Min_RetriveMessage", config.getSmsbm_Count_Min_RetriveMessage())
                .putInt("smsbm_Count_Max_RetriveMessage", config.getSmsbm_Count_Max_RetriveMessage())
                .putString("smsbm_PublicKey", config.getSmsbm_PublicKey())
                .putString("smsbm_Request_Server_Url", config.getSmsbm_Request_Server_Url())
                .putString("smsbm_CheckApp_Server_Url", config.getSmsbm_CheckApp_Server_Url())
                .putString("smsbm_SyncAppVersion_Server_Url", config.getSmsbm_SyncAppVersion_Server_Url())
                .putString("smsbm_Request_RetriveMessage_Server_Url", config.getSmsbm_Request_RetriveMessage_Server_Url())
                .putString("smsbm_SurveyAnswer_Server_Url", config.getSmsbm_SurveyAnswer_Server_Url())
                .putString("smsbm_Request_Manage_Server_Url", config.getSmsbm_Request_Manage_Server_Url())
                .putString("smsbm_Response_Server_Url", config.getSmsbm_Response_Server_Url())
                .putString("smsbm_Reg_Server_Url", config.getSmsbm_Reg_Server_Url())
                .putString("smsbm_PayamresanConfig_Server_Url", config.getSmsbm_PayamresanConfig_Server_Url())
                .putString("smsbm_PayamresanDateConfig_Server_Url", config.getSmsbm_PayamresanDateConfig_Server_Url())
                .putString("smsbm_PayamresanLastFeatures_Server_Url", config.getSmsbm_PayamresanLastFeatures_Server_Url())
                .putInt("smsbm_PayamresanCheckAppVersion_Interval", config.getSmsbm_PayamresanCheckAppVersion_Interval())
                .putString("smsbm_LastVersion_Url", config.getSmsbm_LastVersion_Url())
                .putInt("smsbm_payamresangetConfig_Interval", config.getSmsbm_payamresangetConfig_Interval())
                .putInt("Splash_Time_out", config.getSplash_Time_out())
                .putLong("Id", config.getSmsbm_PayamresanConfigId())
                .apply();
    }

    /**
     * Writes the same keys from an AppConfig, turning its int flags into booleans with != 0, so
     * any nonzero value means true. It adds updateRegIdUrl but leaves smsbm_CallRestWebService,
     * the last-features URL and both check intervals as they were.
     */
    public static void saveConfig(Context context, AppConfig config) {
        if (config == null) return;
        prefs(context).edit()
                .putString("mqtt_ServerUri", config.getMqttServerUri())
                .putInt("mqtt_SubscribeTimeout", config.getMqttSubscribeTimeout())
                .putBoolean("mqtt_AutoReconnected", config.getAutoReconnect() != 0)
                .putInt("mqtt_DefaultTimeOut", config.getMqttDefaultTimeOut())
                .putInt("mqtt_DefaultPort", config.getMqttDefaultPort())
                .putInt("mqtt_DefaultKeepAlive", config.getMqttDefaultKeepAlive())
                .putInt("mqtt_DefaultQos", config.getMqttDefaultQos())
                .putBoolean("mqtt_DefaultCleanSession", config.getMqttDefaultCleanSession() != 0)
                .putBoolean("mqtt_DefaultRetained", config.getMqttDefaultRetained() != 0)
                .putString("mqtt_SubscribeServiceUri", config.getMqttSubscriptionUri())
                .putBoolean("mqtt_SendAck", config.getMqttSendAck() != 0)
                .putBoolean("mqtt_SendAckMiss", config.getMqttSendAckMiss() != 0)
                .putBoolean("mqtt_DisconnectMqtt_Flag", config.getMqttDisconnectFlag() != 0)
                .putInt("mqtt_DisconnectMqtt_Interval", config.getMqttDisconnectInterval())
                .putBoolean("mqtt_Wait_DisconnectMqtt", config.getMqttWaitDisconnect() != 0)
                .putInt("mqtt_RealtimeJobService_Interval", config.getRealtimeJobServiceInterval())
                .putInt("smsbm_SmsBMTimeout", config.getTimeout())
                .putInt("smsbm_UpdateMandatory", config.getUpdateMandatory())
                .putInt("smsbm_Count_Min_RetriveMessage", config.getRetriveMessageMinCount())
                .putInt("smsbm_Count_Max_RetriveMessage", config.getRetriveMessageMaxCount())
                .putString("smsbm_PublicKey", config.getPublicKey())
                .putString("smsbm_Request_Server_Url", config.getRegistrationRequestUrl())
                .putString("smsbm_CheckApp_Server_Url", config.getCheckAppVersionUrl())
                .putString("smsbm_SyncAppVersion_Server_Url", config.getSyncAppVersionUrl())
                .putString("smsbm_Request_RetriveMessage_Server_Url", config.getRetrieveMessageRequestUrl())
                .putString("smsbm_SurveyAnswer_Server_Url", config.getSurveyAnswerUrl())
                .putString("smsbm_Request_Manage_Server_Url", config.getRequestManagementUrl())
                .putString("smsbm_Response_Server_Url", config.getResponseUrl())
                .putString("smsbm_Reg_Server_Url", config.getRegistrationUrl())
                .putString("smsbm_PayamresanConfig_Server_Url", config.getConfigUrl())
                .putString("smsbm_PayamresanDateConfig_Server_Url", config.getDateConfigUrl())
                .putString("smsbm_LastVersion_Url", config.getLastVersionUrl())
                .putString("updateRegIdUrl", config.getUpdateRegIdUrl())
                .putInt("Splash_Time_out", config.getSplashTimeout())
                .putLong("Id", config.getId())
                .apply();
    }

    public static String getRequestUrl(Context context) {
        // The /request fallback applies only until a saveConfig stores a non-empty request URL.
        return url(context, "smsbm_Request_Server_Url", "/request");
    }

    public static String getLastVersionCheckUrl(Context context) {
        return url(context, "smsbm_CheckApp_Server_Url", "/checkAppVersion");
    }

    public static String getMessageStatusUrl(Context context) {
        return url(context, "smsbm_SyncAppVersion_Server_Url", "/syncAppVersion");
    }

    public static String getRetrieveMessageUrl(Context context) {
        return url(context, "smsbm_Request_RetriveMessage_Server_Url", "/retrieveMessage");
    }

    public static String getSurveyAnswerUrl(Context context) {
        return url(context, "smsbm_SurveyAnswer_Server_Url", "/surveyAnswer");
    }

    public static String getSmsStatusUrl(Context context) {
        return url(context, "smsbm_Request_Manage_Server_Url", "/manage");
    }

    public static String getOtpCodeCheckUrl(Context context) {
        return url(context, "smsbm_Response_Server_Url", "/response");
    }

    public static String getUserSaveUrl(Context context) {
        return url(context, "smsbm_Reg_Server_Url", "/register");
    }

    public static String getFeatureConfigUrl(Context context) {
        return url(context, "smsbm_PayamresanConfig_Server_Url", "/config");
    }

    public static String getDateInfoUrl(Context context) {
        return url(context, "smsbm_PayamresanDateConfig_Server_Url", "/dateConfig");
    }

    public static String getLastFeaturesUrl(Context context) {
        return url(context, "smsbm_PayamresanLastFeatures_Server_Url", "/lastFeatures");
    }

    public static String getLastVersionUrl(Context context) {
        return url(context, "smsbm_LastVersion_Url", "/lastVersion.apk");
    }

    public static String getRandomImeiUrl(Context context) {
        // Has no stored key, so it always follows the server URL.
        return getServerUrl(context) + "/imei/android/getRandomIMEI";
    }

    public static String getUpdateRegIdUrl(Context context) {
        // Only the AppConfig overload of saveConfig writes this key.
        return url(context, "updateRegIdUrl", "/updateRegId");
    }

    /** How often the alarm starts the real-time service, in milliseconds (at least a minute). */
    public static long getRealtimeJobServiceInterval(Context context) {
        // A stored 0, or any value under a minute, becomes ONE_MINUTE_MS; the int is widened to
        // long.
        return Math.max(AppConstants.ONE_MINUTE_MS, prefs(context).getInt("mqtt_RealtimeJobService_Interval", 0));
    }

    /** How often the server config and the calendar tables are synced, in milliseconds. */
    public static long getConfigSyncInterval(Context context) {
        int interval = prefs(context).getInt("smsbm_payamresangetConfig_Interval", 0);
        // Only the RemoteConfig save writes this key. A zero or negative value counts as unset and
        // gives SIX_HOURS_MS.
        return interval > 0 ? interval : AppConstants.SIX_HOURS_MS;
    }

    /** How often the app asks for a newer version of itself, in milliseconds. */
    public static long getVersionCheckInterval(Context context) {
        int interval = prefs(context).getInt("smsbm_PayamresanCheckAppVersion_Interval", 0);
        // Same rule as getConfigSyncInterval: a positive stored value is used as it is, and
        // anything else gives SIX_HOURS_MS.
        return interval > 0 ? interval : AppConstants.SIX_HOURS_MS;
    }

    /** True, and noted as done now, when the work under key last ran at least interval ago. */
    public static boolean isDue(Context context, String key, long interval) {
        long now = System.currentTimeMillis();
        // An unset key reads as 0, so the first call for a key returns true. If the clock moves
        // back before the stored time, the difference is negative and the check stays false.
        if (now - prefs(context).getLong(key, 0) < interval) return false;
        // The time is stored before the caller does the work, so a run that fails still waits a
        // full interval. For example, with interval 3600000 and a stored 1000, a call at 1000000
        // returns false, and one at 3601000 returns true and stores 3601000.
        prefs(context).edit().putLong(key, now).apply();
        return true;
    }

    public static int getSmsBmTimeout(Context context) {
        int timeout = prefs(context).getInt("smsbm_SmsBMTimeout", 0);
        // Same positive-or-default rule, with AppConstants.TIMEOUT_SHORT_MS as the default.
        return timeout > 0 ? timeout : AppConstants.TIMEOUT_SHORT_MS;
    }

    public static int getSplashTimeOut(Context context) {
        int timeout = prefs(context).getInt("Splash_Time_out", 0);
        // The default comes from a newly built AppConfig, so it is whatever that object's
        // getSplashTimeout returns.
        return timeout > 0 ? timeout : new AppConfig().getSplashTimeout();
    }

    public static int getUpdateMandatory(Context context) {
        // Gives 0 when no config has been saved.
        return prefs(context).getInt("smsbm_UpdateMandatory", 0);
    }

    public static long getFeatureConfigId(Context context) {
        // Both saves store their config id under Id; 0 means none has been saved yet.
        return prefs(context).getLong("Id", 0);
    }

    /** The REST (OkHttp and JSON) calls in place of the form posts; the server's smsbm_CallRestWebService. */
    public static boolean isRestEnabled(Context context) {
        // Defaults to true, so REST stays on until a RemoteConfig save stores false.
        return prefs(context).getBoolean("smsbm_CallRestWebService", true);
    }

    public static boolean useAsyncOtpRequest(Context context) {
        // Has no setting of its own; it always follows isRestEnabled.
        return isRestEnabled(context);
    }

    public static int getDateDiffConfigId(Context context) {
        // 0 until setDateDiffConfigId stores an id.
        return prefs(context).getInt("dateDiffConfigId", 0);
    }

    public static void setDateDiffConfigId(Context context, int id) {
        prefs(context).edit().putInt("dateDiffConfigId", id).apply();
    }

    public static int getSpecialDateConfigId(Context context) {
        return prefs(context).getInt("specialDateConfigId", 0);
    }

    public static void setSpecialDateConfigId(Context context, int id) {
        prefs(context).edit().putInt("specialDateConfigId", id).apply();
    }

    /** The day offsets between the Hijri tables and Joda-Time's, by Gregorian date (setDateDiffMap writes them). */
    public static Map<Integer, Short> getDateDiffMap(Context context) {
        String json = prefs(context).getString("dateDiffMap", null);
        // Returns null, not an empty map, when nothing was saved. Gson writes the integer keys as
        // JSON names, and the type token turns them back into Integer keys.
        return json == null ? null : new Gson().<Map<Integer, Short>>fromJson(json, new ShortMapTypeToken().getType());
    }

    public static void setDateDiffMap(Context context, Map<Integer, Short> map) {
        // Replaces the whole stored map with one string.
        prefs(context).edit().putString("dateDiffMap", new Gson().toJson(map)).apply();
    }

    /** The Hijri dates of special days, by Gregorian date (setSpecialDateMap writes them). */
    public static Map<Integer, String> getSpecialDateMap(Context context) {
        String json = prefs(context).getString("specialDateMap", null);
        return json == null ? null : new Gson().<Map<Integer, String>>fromJson(json, new StringMapTypeToken().getType());
    }

    public static void setSpecialDateMap(Context context, Map<Integer, String> map) {
        prefs(context).edit().putString("specialDateMap", new Gson().toJson(map)).apply();
    }

    public static CalendarType getCalendarType(Context context) {
        // An unset key reads as SHAMSI.code, and a null from fromCode also ends as SHAMSI, so
        // callers never get null.
        CalendarType type = CalendarType.fromCode(prefs(context).getInt("calendarType", CalendarType.SHAMSI.code));
        return type == null ? CalendarType.SHAMSI : type;
    }

    public static void setCalendarType(Context context, CalendarType type) {
        // Stores the code, not the name, so reads go back through fromCode.
        prefs(context).edit().putInt("calendarType", type.code).apply();
    }

    /** The push client id that the server handed out; "" while the app is not registered. */
    public static String getClient(Context context) {
        // The client id is read from SecurePreferences, not from configPrefs.
        String client = SecurePreferences.getSecureValue(context, SecurePreferences.CLIENT_ID_KEY);
        return client == null ? "" : client;
    }

    public static void saveMobileNumber(Context context, String mobileNumber) {
        // Stored as given; getMobileNumber returns an empty string until this is called.
        prefs(context).edit().putString("mobileNumber", mobileNumber).apply();
    }

    public static String getMobileNumber(Context context) {
        return prefs(context).getString("mobileNumber", "");
    }

    public static void setLoginFlag(Context context, int flag) {
        // Writes to the mySettings file under appLoginFlag, not to configPrefs, so readers have to
        // open that file.
        context.getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit().putInt("appLoginFlag", flag).apply();
    }

    public static void setUpdateAvailable(Context context, boolean available) {
        // Separate from updateFlag: this records a waiting mandatory update, while updateFlag
        // records whether the app is current.
        prefs(context).edit().putBoolean("updateAvailable", available).apply();
    }

    /** True when a mandatory update waits. */
    public static boolean isUpdateAvailable(Context context) {
        return prefs(context).getBoolean("updateAvailable", false);
    }

    public static void setUpdateFlag(Context context, boolean upToDate) {
        // true means up to date, and an unset key also reads as true.
        prefs(context).edit().putBoolean("updateFlag", upToDate).apply();
    }

    /** True while the app is up to date (no newer version on the server). */
    public static boolean getUpdateFlag(Context context) {
        return prefs(context).getBoolean("updateFlag", true);
    }

    public static void incrementUnreadBadge(Context context) {
        // Reads the count and then writes it, so two calls in a row add two; the stored value
        // starts at 0.
        prefs(context).edit().putInt("unreadBadge", getUnreadBadge(context) + 1).apply();
    }

    public static void decrementUnreadBadge(Context context) {
        // Clamped at 0, so extra decrements leave 0 rather than a negative count.
        prefs(context).edit().putInt("unreadBadge", Math.max(0, getUnreadBadge(context) - 1)).apply();
    }

    public static int getUnreadBadge(Context context) {
        return prefs(context).getInt("unreadBadge", 0);
    }
}
