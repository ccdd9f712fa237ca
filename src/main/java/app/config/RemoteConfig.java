/*
 * Receives remote settings parsed from JSON with Gson. Each field's @SerializedName gives the
 * exact JSON key, covering MQTT connection options, SMS-side timeouts, retrieval counts,
 * intervals, a public key, a set of server URLs and a splash timeout. Gson writes private fields
 * directly, so fields that have only getters still receive parsed values; just
 * mqtt_AutoReconnected and smsbm_PayamresanDateConfig_Server_Url have setters. After the public
 * no-argument constructor runs, any key missing from the JSON leaves its field at the Java default
 * (0, false or null). Being Serializable, a parsed instance can be passed on or stored whole.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteConfig implements Serializable {
    /**
     * Keys must match the JSON exactly, including case. A key spelled differently in the payload
     * is ignored, and the field keeps its default.
     */
    @SerializedName("mqtt_ServerUri")
    private String mqtt_ServerUri;

    @SerializedName("mqtt_SubscribeTimeout")
    private int mqtt_SubscribeTimeout;

    /**
     * Each boolean here becomes true only when its key is present and parses as true; if the key
     * is absent, the field stays false. AppConfig keeps similarly named settings as short, so
     * copying one across needs an explicit choice of short value.
     */
    @SerializedName("mqtt_AutoReconnected")
    private boolean mqtt_AutoReconnected;

    @SerializedName("mqtt_DefaultTimeOut")
    private int mqtt_DefaultTimeOut;

    @SerializedName("mqtt_DefaultPort")
    private int mqtt_DefaultPort;

    @SerializedName("mqtt_DefaultKeepAlive")
    private int mqtt_DefaultKeepAlive;

    @SerializedName("mqtt_DefaultQos")
    private int mqtt_DefaultQos;

    @SerializedName("mqtt_DefaultCleanSession")
    private boolean mqtt_DefaultCleanSession;

    @SerializedName("mqtt_DefaultRetained")
    private boolean mqtt_DefaultRetained;

    @SerializedName("mqtt_SubscribeServiceUri")
    private String mqtt_SubscribeServiceUri;

    @SerializedName("mqtt_SendAck")
    private boolean mqtt_SendAck;

    @SerializedName("mqtt_SendAckMiss")
    private boolean mqtt_SendAckMiss;

    @SerializedName("mqtt_DisconnectMqtt_Flag")
    private boolean mqtt_DisconnectMqtt_Flag;

    /**
     * Interval and timeout numbers are read as plain ints with no unit attached here, and they are
     * 0 when absent.
     */
    @SerializedName("mqtt_DisconnectMqtt_Interval")
    private int mqtt_DisconnectMqtt_Interval;

    @SerializedName("mqtt_Wait_DisconnectMqtt")
    private boolean mqtt_Wait_DisconnectMqtt;

    @SerializedName("mqtt_RealtimeJobService_Interval")
    private int mqtt_RealtimeJobService_Interval;

    @SerializedName("smsbm_SmsBMTimeout")
    private int smsbm_SmsBMTimeout;

    @SerializedName("smsbm_CallRestWebService")
    private boolean smsbm_CallRestWebService;

    /**
     * Read as an int, while AppConfig's updateMandatory is a short, so values outside -32768 to
     * 32767 do not survive a narrowing cast.
     */
    @SerializedName("smsbm_UpdateMandatory")
    private int smsbm_UpdateMandatory;

    /**
     * The minimum and maximum retrieval counts are parsed separately, and nothing here checks that
     * the minimum is at or below the maximum.
     */
    @SerializedName("smsbm_Count_Min_RetriveMessage")
    private int smsbm_Count_Min_RetriveMessage;

    @SerializedName("smsbm_Count_Max_RetriveMessage")
    private int smsbm_Count_Max_RetriveMessage;

    /**
     * Kept as the raw string from the JSON; this class does no decoding.
     */
    @SerializedName("smsbm_PublicKey")
    private String smsbm_PublicKey;

    /**
     * The URL fields from here on are taken exactly as sent, and each is null if its key is
     * missing.
     */
    @SerializedName("smsbm_Request_Server_Url")
    private String smsbm_Request_Server_Url;

    @SerializedName("smsbm_CheckApp_Server_Url")
    private String smsbm_CheckApp_Server_Url;

    @SerializedName("smsbm_SyncAppVersion_Server_Url")
    private String smsbm_SyncAppVersion_Server_Url;

    @SerializedName("smsbm_Request_RetriveMessage_Server_Url")
    private String smsbm_Request_RetriveMessage_Server_Url;

    @SerializedName("smsbm_SurveyAnswer_Server_Url")
    private String smsbm_SurveyAnswer_Server_Url;

    @SerializedName("smsbm_Request_Manage_Server_Url")
    private String smsbm_Request_Manage_Server_Url;

    @SerializedName("smsbm_Response_Server_Url")
    private String smsbm_Response_Server_Url;

    @SerializedName("smsbm_Reg_Server_Url")
    private String smsbm_Reg_Server_Url;

    @SerializedName("smsbm_PayamresanConfig_Server_Url")
    private String smsbm_PayamresanConfig_Server_Url;

    @SerializedName("smsbm_PayamresanDateConfig_Server_Url")
    private String smsbm_PayamresanDateConfig_Server_Url;

    @SerializedName("smsbm_PayamresanLastFeatures_Server_Url")
    private String smsbm_PayamresanLastFeatures_Server_Url;

    @SerializedName("smsbm_PayamresanCheckAppVersion_Interval")
    private int smsbm_PayamresanCheckAppVersion_Interval;

    @SerializedName("smsbm_LastVersion_Url")
    private String smsbm_LastVersion_Url;

    @SerializedName("smsbm_payamresangetConfig_Interval")
    private int smsbm_payamresangetConfig_Interval;

    /**
     * When the key is absent, getSplash_Time_out returns 0, unlike AppConfig, whose splashTimeout
     * starts at 3000.
     */
    @SerializedName("Splash_Time_out")
    private int Splash_Time_out;

    /**
     * This is the one key that differs from its field name: JSON "Id" fills
     * smsbm_PayamresanConfigId. The field is an int, so a number beyond the int range cannot be
     * held here, though it widens into AppConfig's long id.
     */
    @SerializedName("Id")
    private int smsbm_PayamresanConfigId;

    /**
     * The explicit public no-argument constructor lets Gson create instances normally, so every
     * field starts from its Java default before parsing.
     */
    public RemoteConfig() {}

    public String getMqtt_ServerUri() {
        return mqtt_ServerUri;
    }

    public int getMqtt_SubscribeTimeout() {
        return mqtt_SubscribeTimeout;
    }

    public boolean isMqtt_AutoReconnected() {
        return mqtt_AutoReconnected;
    }

    public int getMqtt_DefaultTimeOut() {
        return mqtt_DefaultTimeOut;
    }

    public int getMqtt_DefaultPort() {
        return mqtt_DefaultPort;
    }

    public int getMqtt_DefaultKeepAlive() {
        return mqtt_DefaultKeepAlive;
    }

    public int getMqtt_DefaultQos() {
        return mqtt_DefaultQos;
    }

    public boolean isMqtt_DefaultCleanSession() {
        return mqtt_DefaultCleanSession;
    }

    public boolean isMqtt_DefaultRetained() {
        return mqtt_DefaultRetained;
    }

    public String getMqtt_SubscribeServiceUri() {
        return mqtt_SubscribeServiceUri;
    }

    public boolean isMqtt_SendAck() {
        return mqtt_SendAck;
    }

    public boolean isMqtt_SendAckMiss() {
        return mqtt_SendAckMiss;
    }

    public boolean isMqtt_DisconnectMqtt_Flag() {
        return mqtt_DisconnectMqtt_Flag;
    }

    public int getMqtt_DisconnectMqtt_Interval() {
        return mqtt_DisconnectMqtt_Interval;
    }

    public boolean isMqtt_Wait_DisconnectMqtt() {
        return mqtt_Wait_DisconnectMqtt;
    }

    public int getMqtt_RealtimeJobService_Interval() {
        return mqtt_RealtimeJobService_Interval;
    }

    public int getSmsbm_SmsBMTimeout() {
        return smsbm_SmsBMTimeout;
    }

    public boolean isSmsbm_CallRestWebService() {
        return smsbm_CallRestWebService;
    }

    public int getSmsbm_UpdateMandatory() {
        return smsbm_UpdateMandatory;
    }

    public int getSmsbm_Count_Min_RetriveMessage() {
        return smsbm_Count_Min_RetriveMessage;
    }

    public int getSmsbm_Count_Max_RetriveMessage() {
        return smsbm_Count_Max_RetriveMessage;
    }

    public String getSmsbm_PublicKey() {
        return smsbm_PublicKey;
    }

    public String getSmsbm_Request_Server_Url() {
        return smsbm_Request_Server_Url;
    }

    public String getSmsbm_CheckApp_Server_Url() {
        return smsbm_CheckApp_Server_Url;
    }

    public String getSmsbm_SyncAppVersion_Server_Url() {
        return smsbm_SyncAppVersion_Server_Url;
    }

    public String getSmsbm_Request_RetriveMessage_Server_Url() {
        return smsbm_Request_RetriveMessage_Server_Url;
    }

    public String getSmsbm_SurveyAnswer_Server_Url() {
        return smsbm_SurveyAnswer_Server_Url;
    }

    public String getSmsbm_Request_Manage_Server_Url() {
        return smsbm_Request_Manage_Server_Url;
    }

    public String getSmsbm_Response_Server_Url() {
        return smsbm_Response_Server_Url;
    }

    public String getSmsbm_Reg_Server_Url() {
        return smsbm_Reg_Server_Url;
    }

    public String getSmsbm_PayamresanConfig_Server_Url() {
        return smsbm_PayamresanConfig_Server_Url;
    }

    public String getSmsbm_PayamresanDateConfig_Server_Url() {
        return smsbm_PayamresanDateConfig_Server_Url;
    }

    /**
     * One of only two setters; it lets code replace the parsed date-config URL after parsing.
     */
    public void setSmsbm_PayamresanDateConfig_Server_Url(String smsbm_PayamresanDateConfig_Server_Url) {
        this.smsbm_PayamresanDateConfig_Server_Url = smsbm_PayamresanDateConfig_Server_Url;
    }

    public String getSmsbm_PayamresanLastFeatures_Server_Url() {
        return smsbm_PayamresanLastFeatures_Server_Url;
    }

    public int getSmsbm_PayamresanCheckAppVersion_Interval() {
        return smsbm_PayamresanCheckAppVersion_Interval;
    }

    public String getSmsbm_LastVersion_Url() {
        return smsbm_LastVersion_Url;
    }

    public int getSmsbm_payamresangetConfig_Interval() {
        return smsbm_payamresangetConfig_Interval;
    }

    public int getSplash_Time_out() {
        return Splash_Time_out;
    }

    public int getSmsbm_PayamresanConfigId() {
        return smsbm_PayamresanConfigId;
    }

    /**
     * The other setter; it overrides the parsed auto-reconnect flag.
     */
    public void setMqtt_AutoReconnected(boolean mqtt_AutoReconnected) {
        this.mqtt_AutoReconnected = mqtt_AutoReconnected;
    }

    /**
     * Returns Object's default class-name-and-hash text, so printing an instance shows none of the
     * parsed settings.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
