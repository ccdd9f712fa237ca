/*
 * Holds one set of application settings in memory: MQTT connection values, message retrieval
 * counts, interval and timeout numbers, several short-typed flags, a public key string and a group
 * of server URLs. Every field is private and is reached only through its own getter and setter. No
 * setter checks or converts its argument, so whatever the caller passes is stored as is. The class
 * has no constructor, so a new instance starts with Java defaults (0 for numbers, null for
 * strings), except splashTimeout. No call order is required: any setter can run at any time, and a
 * getter read before its setter returns the default.
 */
package app.config;

/**
 * Class for having application configurations
 */
public class AppConfig {
    /**
     * This is the only field with an initializer. getSplashTimeout returns 3000 until
     * setSplashTimeout replaces it, while every other number in the class starts at 0.
     */
    private int splashTimeout = 3000;
    /**
     * Declared long, so setId accepts values beyond the int range. RemoteConfig reads its "Id" key
     * into an int, so a value from there widens here without a cast.
     */
    private long id;
    /**
     * The timeout and interval fields carry no unit in this class. Each is a plain int stored as
     * given, and a consumer sees 0 if its setter never ran.
     */
    private int timeout;
    private int mqttDefaultQos;
    private int mqttDefaultKeepAlive;
    private int mqttDefaultPort;
    /**
     * These short fields are declared short rather than boolean, so any value from -32768 to 32767
     * can be stored. Nothing here restricts them to two values, so the code that reads one decides
     * how anything other than 0 and 1 counts.
     */
    private short mqttSendAckMiss;
    private short mqttDefaultCleanSession;
    private int mqttDefaultTimeOut;
    private short autoReconnect;
    private short mqttDefaultRetained;
    private short updateMandatory;
    /**
     * retriveMessageMinCount and retriveMessageMaxCount are set independently, and nothing here
     * keeps the minimum at or below the maximum. Setting max 5 and then min 10 stores both
     * unchanged.
     */
    private int retriveMessageMinCount;
    private short mqttSendAck;
    private int mqttDisconnectInterval;
    private int retriveMessageMaxCount;
    private int realtimeJobServiceInterval;
    private short mqttDisconnectFlag;
    private short mqttWaitDisconnect;
    private int mqttSubscribeTimeout;
    /**
     * Every String setting from here down starts as null and is stored exactly as given, with no
     * trimming or URL parsing. An empty or malformed value surfaces only where it is used.
     */
    private String mqttServerUri;
    private String mqttSubscriptionUri;
    private String registrationRequestUrl;
    /**
     * Held as an opaque String; this class does no decoding or key parsing on it.
     */
    private String publicKey;
    private String checkAppVersionUrl;
    private String syncAppVersionUrl;
    private String retrieveMessageRequestUrl;
    private String updateRegIdUrl;
    private String surveyAnswerUrl;
    private String requestManagementUrl;
    private String responseUrl;
    private String registrationUrl;
    private String configUrl;
    private String dateConfigUrl;
    private String lastVersionUrl;

    public short getAutoReconnect() {
        return autoReconnect;
    }

    public String getCheckAppVersionUrl() {
        return checkAppVersionUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getDateConfigUrl() {
        return dateConfigUrl;
    }

    public long getId() {
        return id;
    }

    public String getLastVersionUrl() {
        return lastVersionUrl;
    }

    public short getMqttDefaultCleanSession() {
        return mqttDefaultCleanSession;
    }

    public int getMqttDefaultKeepAlive() {
        return mqttDefaultKeepAlive;
    }

    public int getMqttDefaultPort() {
        return mqttDefaultPort;
    }

    public int getMqttDefaultQos() {
        return mqttDefaultQos;
    }

    public short getMqttDefaultRetained() {
        return mqttDefaultRetained;
    }

    public int getMqttDefaultTimeOut() {
        return mqttDefaultTimeOut;
    }

    public short getMqttDisconnectFlag() {
        return mqttDisconnectFlag;
    }

    public int getMqttDisconnectInterval() {
        return mqttDisconnectInterval;
    }

    public short getMqttSendAck() {
        return mqttSendAck;
    }

    public short getMqttSendAckMiss() {
        return mqttSendAckMiss;
    }

    public String getMqttServerUri() {
        return mqttServerUri;
    }

    public int getMqttSubscribeTimeout() {
        return mqttSubscribeTimeout;
    }

    public String getMqttSubscriptionUri() {
        return mqttSubscriptionUri;
    }

    public short getMqttWaitDisconnect() {
        return mqttWaitDisconnect;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public int getRealtimeJobServiceInterval() {
        return realtimeJobServiceInterval;
    }

    public String getRegistrationRequestUrl() {
        return registrationRequestUrl;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public String getRequestManagementUrl() {
        return requestManagementUrl;
    }

    public String getResponseUrl() {
        return responseUrl;
    }

    public String getRetrieveMessageRequestUrl() {
        return retrieveMessageRequestUrl;
    }

    public int getRetriveMessageMaxCount() {
        return retriveMessageMaxCount;
    }

    public int getRetriveMessageMinCount() {
        return retriveMessageMinCount;
    }

    public int getSplashTimeout() {
        return splashTimeout;
    }

    public String getSurveyAnswerUrl() {
        return surveyAnswerUrl;
    }

    public String getSyncAppVersionUrl() {
        return syncAppVersionUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public short getUpdateMandatory() {
        return updateMandatory;
    }

    public String getUpdateRegIdUrl() {
        return updateRegIdUrl;
    }

    public void setAutoReconnect(short autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setCheckAppVersionUrl(String checkAppVersionUrl) {
        this.checkAppVersionUrl = checkAppVersionUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public void setDateConfigUrl(String dateConfigUrl) {
        this.dateConfigUrl = dateConfigUrl;
    }

    /**
     * Any long is accepted, including 0 and negative numbers.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLastVersionUrl(String lastVersionUrl) {
        this.lastVersionUrl = lastVersionUrl;
    }

    /**
     * RemoteConfig carries a similarly named mqtt_DefaultCleanSession as a boolean. Java has no
     * implicit boolean-to-short conversion, so storing that flag here means choosing a short for
     * true and for false.
     */
    public void setMqttDefaultCleanSession(short mqttDefaultCleanSession) {
        this.mqttDefaultCleanSession = mqttDefaultCleanSession;
    }

    public void setMqttDefaultKeepAlive(int mqttDefaultKeepAlive) {
        this.mqttDefaultKeepAlive = mqttDefaultKeepAlive;
    }

    public void setMqttDefaultPort(int mqttDefaultPort) {
        this.mqttDefaultPort = mqttDefaultPort;
    }

    public void setMqttDefaultQos(int mqttDefaultQos) {
        this.mqttDefaultQos = mqttDefaultQos;
    }

    public void setMqttDefaultRetained(short mqttDefaultRetained) {
        this.mqttDefaultRetained = mqttDefaultRetained;
    }

    public void setMqttDefaultTimeOut(int mqttDefaultTimeOut) {
        this.mqttDefaultTimeOut = mqttDefaultTimeOut;
    }

    public void setMqttDisconnectFlag(short mqttDisconnectFlag) {
        this.mqttDisconnectFlag = mqttDisconnectFlag;
    }

    public void setMqttDisconnectInterval(int mqttDisconnectInterval) {
        this.mqttDisconnectInterval = mqttDisconnectInterval;
    }

    public void setMqttSendAck(short mqttSendAck) {
        this.mqttSendAck = mqttSendAck;
    }

    public void setMqttSendAckMiss(short mqttSendAckMiss) {
        this.mqttSendAckMiss = mqttSendAckMiss;
    }

    public void setMqttServerUri(String mqttServerUri) {
        this.mqttServerUri = mqttServerUri;
    }

    public void setMqttSubscribeTimeout(int mqttSubscribeTimeout) {
        this.mqttSubscribeTimeout = mqttSubscribeTimeout;
    }

    public void setMqttSubscriptionUri(String mqttSubscriptionUri) {
        this.mqttSubscriptionUri = mqttSubscriptionUri;
    }

    public void setMqttWaitDisconnect(short mqttWaitDisconnect) {
        this.mqttWaitDisconnect = mqttWaitDisconnect;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRealtimeJobServiceInterval(int realtimeJobServiceInterval) {
        this.realtimeJobServiceInterval = realtimeJobServiceInterval;
    }

    public void setRegistrationRequestUrl(String registrationRequestUrl) {
        this.registrationRequestUrl = registrationRequestUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public void setRequestManagementUrl(String requestManagementUrl) {
        this.requestManagementUrl = requestManagementUrl;
    }

    public void setResponseUrl(String responseUrl) {
        this.responseUrl = responseUrl;
    }

    public void setRetrieveMessageRequestUrl(String retrieveMessageRequestUrl) {
        this.retrieveMessageRequestUrl = retrieveMessageRequestUrl;
    }

    /**
     * No comparison with the minimum happens here. Together with setRetriveMessageMinCount, this
     * lets callers store a minimum larger than the maximum.
     */
    public void setRetriveMessageMaxCount(int retriveMessageMaxCount) {
        this.retriveMessageMaxCount = retriveMessageMaxCount;
    }

    public void setRetriveMessageMinCount(int retriveMessageMinCount) {
        this.retriveMessageMinCount = retriveMessageMinCount;
    }

    /**
     * Overwrites the 3000 default. A value of 0 or a negative value is stored unchanged.
     */
    public void setSplashTimeout(int splashTimeout) {
        this.splashTimeout = splashTimeout;
    }

    public void setSurveyAnswerUrl(String surveyAnswerUrl) {
        this.surveyAnswerUrl = surveyAnswerUrl;
    }

    public void setSyncAppVersionUrl(String syncAppVersionUrl) {
        this.syncAppVersionUrl = syncAppVersionUrl;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * RemoteConfig reads smsbm_UpdateMandatory as an int, so moving that value here needs a
     * narrowing cast. For example, (short) 40000 is stored as 40000 - 65536 = -25536.
     */
    public void setUpdateMandatory(short updateMandatory) {
        this.updateMandatory = updateMandatory;
    }

    /**
     * Like every setter in this class, this replaces the value with no check and returns void, so
     * setter calls cannot be chained.
     */
    public void setUpdateRegIdUrl(String updateRegIdUrl) {
        this.updateRegIdUrl = updateRegIdUrl;
    }
}
