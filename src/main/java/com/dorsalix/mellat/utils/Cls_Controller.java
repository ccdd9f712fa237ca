/*
 * Serves as the app's Application object and its shared toolkit: at process start it sets a
 * default font and schedules an alarm, and it gives the rest of the app helpers for device
 * identifiers, toasts, dialogs, broadcasts and symmetric encryption. Most methods send one request
 * to the server, and each first builds a freshness pair: FT, a timestamp from
 * PersianDateConverter, and FK, the SHA-256 hex of a key source plus that same FT. The request
 * then goes out in one of two ways: as form parameters through a fresh AsyncHttpClient with a
 * CertSocketFactory, or as a Gson JSON body through an OkHttpClient from buildHttpClient. Methods
 * that call execute() block and return a ServerResponse, so callers must run them off the main
 * thread; enqueue and AsyncHttpClient calls hand the reply to a handler object instead. URLs,
 * config ids and timeouts are all read from ConfigPrefs on every call.
 */
package com.dorsalix.mellat.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.mqtt.config.AppConfig;
import com.dorsalix.mellat.mqtt.listener.Alarm;

import app.config.ApiResponse;
import app.config.ConfigRequest;
import app.config.FeatureInfo;
import app.config.InfoRequest;
import app.config.IslamicDateInfoType;
import app.config.MessageStatusRequest;
import app.config.OpResult;
import app.config.OtpRequest;
import app.config.RegistrationInfo;
import app.config.RegistrationRequest;
import app.config.ServerResponse;
import app.config.SmsStatusRequest;
import app.config.SurveyAnswerRequest;
import app.config.VersionRequest;
import app.config.types.MediaType;
import app.config.types.RequestType;
import app.constants.AppConstants;
import app.database.MessageStore;
import app.listener.OnActionListener;
import app.listener.OnMessageEventListener;
import app.listener.OnSelectionListener;
import app.security.ConfigPrefs;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@org.acra.annotation.ReportsCrashes
public class Cls_Controller extends Application{

    /**
     * Process-wide list of FeatureInfo entries. It is static, so every component that holds this
     * class sees the same list; nothing in this class adds to it or reads it.
     */
    public static List<FeatureInfo> messages = new ArrayList<>();
    /**
     * Returns only the user-visible release string (for example "11"), and that string is what the
     * requests send as androidVersion.
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return release;
    }

    /**
     * Gives a readable model name. With MANUFACTURER "samsung" and MODEL "SM-G960F", the model
     * does not start with the manufacturer, so the result is "Samsung SM-G960F". With "HTC" and
     * "HTC One" the prefix matches and only the model is used, giving "HTC One". The startsWith
     * test is case-sensitive, so "htc" and "HTC One" would take the else branch.
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Reverses encrypt. The caller's key goes through CryptoHelper.sha256Truncated(key, 32) and is
     * paired with the same fixed IV, so a value comes back only when the same key string is passed
     * to both methods. Any failure returns "" instead of throwing, so a caller cannot tell a
     * failed decrypt from an empty plaintext.
     */
    public String decrypt(String value, String key){
        try {
            return new CryptoHelper().decrypt(value, CryptoHelper.sha256Truncated(key, 32), "4tAx/fQ9C#!jFmj<");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Encrypts with a key derived by sha256Truncated(key, 32) and the fixed IV shared with
     * decrypt. It returns "" on any exception, so a request that embeds the result, such as the
     * welcome text sent at registration, then carries an empty field instead of failing.
     */
    public String encrypt(String value, String key){
        try {
            return new CryptoHelper().encrypt(value, CryptoHelper.sha256Truncated(key, 32), "4tAx/fQ9C#!jFmj<");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts from "", so the result is "" when the service is absent or the call throws, for
     * example a SecurityException without phone-state permission. getLine1Number itself may also
     * return null, which is passed through unchanged.
     */
    public String getPhoneNumber() {
        String phoneNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                phoneNumber = tm.getLine1Number();
            }
        } catch (Exception e) {
        }
        return phoneNumber;
    }

    /**
     * The value returned here is the device identity in almost every request and in several FK and
     * key hashes, so a change to how it is built changes what the server sees for this device.
     */
    public String getIMEI() {
        String imeiNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // If getDeviceId returns null, calling replace throws, the catch swallows it and the
            // value stays "". Slashes are removed from a real id before it is used.
            imeiNumber = (tm != null ? tm.getDeviceId() : "").replace("/","");
        } catch (Exception e) {
        }
        // From Android 10 on the device id is not available, so the Android id is used instead
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Below Android 10 an empty id stays "". From Android 10 on, the id falls back to
            // ANDROID_ID; that value is stable for the app on the device but is not a hardware id.
            if (imeiNumber == null || imeiNumber.equals(""))
                imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imeiNumber;
    }

    /**
     * Returns "" when the service is missing or the call throws. Like getLine1Number, the
     * telephony call may itself return null, which is passed through unchanged.
     */
    public String getSimSerial() {
        String simSerial = "";
        try {
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simSerial = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        return simSerial;
    }

    /**
     * Releases any lock already held before making a new one, so at most one lock from this object
     * is held at a time. The flags turn the screen on, and with ON_AFTER_RELEASE the screen stays
     * on briefly after release. acquire() has no timeout, so the lock is held until
     * releaseWakeLock or the next call here.
     */
    public void acquireWakeLock(Context context) {
        if (wakeLock != null)
            wakeLock.release();
        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }

    // Method to Release Wake lock
    public void releaseWakeLock() {
        // Clearing the field afterwards makes repeated calls harmless. It also stops
        // acquireWakeLock from releasing a lock that was already released.
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

    /**
     * The lock shared by acquireWakeLock and releaseWakeLock; it is null when no lock is held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Shared serializer for most JSON requests and replies. requestOtp builds its own from the
     * same default builder, so both produce the same JSON.
     */
    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();



    /**
     * Runs once per process before any activity is created, so the font override and the alarm are
     * in place for every screen and for background start-ups.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the typeface registered as "SERIF" with the bundled font, so views that use the
        // serif family show that font.
        FontOverride.setDefaultFont(this,"SERIF","fonts/IRANSansMobile_FaNum_.ttf");
        startAlarm();
    }

   /**
    * Schedules the alarm with the base context. onCreate calls it on every process start, so it
    * must cope with a schedule that already exists.
    */
   private void startAlarm() {
           new Alarm().setAlarm(getBaseContext());
   }

    /**
     * Reads the ICC id of the first active subscription, and only on API 22 and up; earlier
     * devices get "". With no SIM or no permission, the list lookup throws, the catch swallows it,
     * and "" is returned.
     */
    public String getSim1IccId() {
        String iccId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
                List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                iccId = subInfoList.get(0).getIccId();
            }
        } catch (Exception e) {
        }
        return iccId;
    }

    /**
     * Same as getSim1IccId but reads index 1. On a single-SIM device, get(1) throws an index error
     * that is caught, so the result is "".
     */
    public String getSim2IccId() {
        String iccId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
                List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                iccId = subInfoList.get(1).getIccId();
            }
        } catch (Exception e) {
        }
        return iccId;
    }

    /**
     * Does nothing when context or message is null. Otherwise it inflates the custom toast layout,
     * applies the bold font from assets (loaded again on every call) and shows the toast at the
     * bottom, lifted by the toast_vertical_margin dimension. Any failure, such as a missing view
     * id, is only printed.
     */
    public static void showToast(Context context, String message, int duration) {
        if (context != null && message != null) {
            try {
                Toast toast = new Toast(context);
                View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.toastlayout, null);
                TextView text = (TextView) layout.findViewById(R.id.txt_toastMessage);
                text.setText(message);
                text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_FaNum_Bold.ttf"));
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.toast_vertical_margin));
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a SweetAlertDialog of the given alert type with a single close button. If building or
     * showing it throws, for example because the context can no longer host a window, the
     * exception text is shown as a toast instead.
     */
    public static void showDialog(Context context, String title, String content, int alertType) {
        try {
            new SweetAlertDialog(context, alertType).setTitleText(title).setContentText(content)
                    .setConfirmText(context.getString(R.string.Caption_ButtClose)).show();
        } catch (Exception e) {
            showToast(context, e.toString(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends an implicit broadcast. Receivers must register for exactly this action string and read
     * the payload from the "message" extra; the other broadcast helpers below follow the same
     * pattern with their own actions.
     */
    public void broadcastImage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_IMAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Carries a boolean in the "flag" extra; a receiver reading it with getBooleanExtra must use
     * the key "flag".
     */
    public void broadcastMonthChange(Context context, boolean flag) {
        Intent intent = new Intent("com.dorsalix.mellat.Custom_Change_Month");
        intent.putExtra("flag", flag);
        context.sendBroadcast(intent);
    }

    /**
     * Carries no extras; receivers respond to the action alone.
     */
    public void broadcastUpdateAppMenu(Context context) {
        context.sendBroadcast(new Intent("com.dorsalix.mellat.DISPLAY_UpdateAppMenu"));
    }

    /**
     * Uses the "message" extra like broadcastImage, but with its own action, so image receivers
     * and message receivers stay separate.
     */
    public void broadcastMessage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Same "message" extra with a separate action, so other-message screens can listen without
     * also getting ordinary messages.
     */
    public void broadcastOtherMessage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_OTHERMESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Same pattern for survey messages: a distinct action with the text in the "message" extra.
     */
    public void broadcastSurveyMessage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_SURVEYMESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /** Keeps the search form's start date (yy/MM/dd); "" clears it. */
    public void storeSearchStartDate(Context context, String date) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        context.getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit().putString("searchStartDate", date).apply();
    }

    /** Keeps the search form's end date (yy/MM/dd); "" clears it. */
    public void storeSearchEndDate(Context context, String date) {
        // Writes to the same "mySettings" file as the start date. Both keys must be read from that
        // file name.
        context.getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit().putString("searchEndDate", date).apply();
    }

    /**
     * Registers the device and blocks until the server answers. It returns ServerResponse(false,
     * 1, keyEnDe) when the reply has no error and ServerResponse(false, -1, keyEnDe) when the
     * server reports an error. Network failures, non-2xx status codes and unparsable bodies return
     * ServerResponse(true). keyEnDe is made fresh on every call and comes back only inside the
     * result, so the caller must keep it to encrypt or decrypt anything later.
     */
    public ServerResponse sendRegistrationRequest(String mobileno, String otpCode){
        try {
            String Imei = this.getIMEI();
            // The per-registration key is the hash of the device id, a random hex salt and the
            // OTP. Because of the salt, two registrations with the same OTP still get different
            // keys.
            String keyEnDe = CryptoHelper.sha256Hex(Imei + CryptoHelper.generateRandomHex() + otpCode);
            // Spaces are removed before hashing, and the same stripped text is sent as the
            // freshness time. This keeps the server's hash of FT matching FK.
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(Imei+freshTime);
            // Integer.parseInt(otpCode) throws for a code that is not all digits, such as "12a4";
            // the outer catch then returns ServerResponse(true). The welcome string goes encrypted
            // with keyEnDe, and the status sent is always 3.
            RegistrationInfo r = new RegistrationInfo(Imei,freshKey,freshTime,mobileno,getSimSerial(),getPhoneNumber(),getString(R.string.versionName),getAndroidVersion(),
                    Integer.parseInt(otpCode),Short.parseShort("3"),keyEnDe,"4tAx/fQ9C#!jFmj<",
                    ConfigPrefs.getFeatureConfigId(getApplicationContext()),
                    encrypt(getApplicationContext().getString(R.string.payamresan_welcome), keyEnDe),getDeviceModel());
            String json = gson.toJson(r);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getUserSaveUrl(getApplicationContext()));
            reqBuilder.post(body);
            Response serverResponse = client.newCall(reqBuilder.build()).execute();
            // string() reads the whole body and closes it. It is read before the status check, so
            // the connection is released on both the success path and the failure path.
            String responseBody = serverResponse.body().string();
            if (serverResponse.isSuccessful()) {
                try {
                    if (gson.fromJson(String.valueOf(responseBody), ApiResponse.class).getError() == null) {
                        return new ServerResponse(false, 1, keyEnDe);
                    }
                    return new ServerResponse(false, -1, keyEnDe);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ServerResponse(true);
                }
            }
            return new ServerResponse(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ServerResponse(true);
        }
    }

    /**
     * Form-post form of registration: it returns nothing, and DownloadResponseHandler gets the
     * result, the listener and the new keyEnDe. Unlike sendRegistrationRequest, it keeps spaces in
     * FT and hashes the mobile number, not the device id, into FK. Any setup failure calls
     * onFinished, so the waiting UI still stops.
     */
    public void registerUser(String mobileno, String otpCode, OnMessageEventListener messageEventListener) {
        try {
            new MessageStore(getBaseContext());
            String salt = CryptoHelper.generateRandomHex();
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            // Builds an empty keystore and passes it, with the app context, to CertSocketFactory.
            // The same three steps set up the TLS factory in every AsyncHttpClient method below.
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            // The timeout comes from preferences on each call, so a new server-side value applies
            // to the next request without a restart.
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            String imeiNumber = this.getIMEI();
            String keyEnDe = CryptoHelper.sha256Hex(imeiNumber + salt + otpCode);
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(mobileno+freshTime);
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("mobileno", mobileno);
            params.put("simID", getSimSerial());
            params.put("telNumber", getPhoneNumber());
            params.put("IMEI", imeiNumber);
            params.put("appVersion", getString(R.string.versionName));
            params.put("androidVersion", getAndroidVersion());
            params.put("otpCode", otpCode);
            params.put("smsStatus", "3");
            params.put("keyEnDe", keyEnDe);
            params.put("iv", "4tAx/fQ9C#!jFmj<");
            params.put("payamresan_welcome", encrypt(getApplicationContext().getString(R.string.payamresan_welcome), keyEnDe));
            params.put("osTypeId", AppConstants.OS_TYPE_ID);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getUserSaveUrl(getApplicationContext()), params, new DownloadResponseHandler(this, result, messageEventListener, keyEnDe));
        } catch (Exception ex) {
            messageEventListener.onFinished();
        }
    }

    /**
     * Asks for the latest version through form parameters and lets UpgradeLegacyResponseHandler
     * act on the reply. FK hashes the caller's keySource with FT. Failures while building the
     * request are only printed, so the caller gets no signal.
     */
    public void checkVersion(Context context,String appVersion,String keySource) {
        try {
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("current_appversion",appVersion);
            params.put("IMEI",getIMEI());
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            String url =  ConfigPrefs.getLastVersionCheckUrl(getApplicationContext());
            m_client.post(url, params, new UpgradeLegacyResponseHandler(this, result, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as checkVersion; it differs only in passing the reply to
     * UpgradeResponseHandler. A change to the parameters must be made in both methods.
     */
    public void checkVersionWithCallback(Context context,String appVersion,String keySource) {
        try {
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("current_appversion",appVersion);
            params.put("IMEI",getIMEI());
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            String url =  ConfigPrefs.getLastVersionCheckUrl(getApplicationContext());
            m_client.post(url, params, new UpgradeResponseHandler(this, result, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON form of the version check, sent with enqueue so it does not block. VersionCheckCallback
     * gets the reply. If building the request throws, the update flag is set to false right away,
     * so the UI does not keep showing an old update prompt.
     */
    public void requestLastVersion(Context context, String appVersion, String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            VersionRequest versionRequest = new VersionRequest(imeiNumber,freshKey,freshTime,null,appVersion);
            String json = gson.toJson(versionRequest);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getLastVersionCheckUrl(getApplicationContext()));
            reqBuilder.post(body);
            client.newCall(reqBuilder.build()).enqueue(new VersionCheckCallback(this, context));
        } catch (Exception e) {
            e.printStackTrace();
            ConfigPrefs.setUpdateAvailable(context, false);
        }
    }

    /**
     * Checks an OTP and blocks. On success it returns the HTTP code and the text of the reply's
     * result field. A non-numeric code makes parseInt throw, and a missing result makes toString
     * throw; both end in ServerResponse(true), as do server errors and non-2xx replies.
     */
    public ServerResponse verifyOtp(String otpcode,String phoneno) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            OtpRequest otpRequest = new OtpRequest(imeiNumber,freshKey,freshTime,phoneno,(short)RequestType.Otp.getNumVal(),Integer.parseInt(otpcode));
            String json = gson.toJson(otpRequest);
            okhttp3.OkHttpClient client = buildHttpClient();

            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getOtpCodeCheckUrl(getApplicationContext()));
            reqBuilder.post(body);
            Response okhttpServerResponse = client.newCall(reqBuilder.build()).execute();
            String responseBody = okhttpServerResponse.body().string();
            if (okhttpServerResponse.isSuccessful()) {
                try {
                    ApiResponse result = gson.fromJson(String.valueOf(responseBody), ApiResponse.class);
                    if (result.getError() == null) return new ServerResponse(false, okhttpServerResponse.code(), result.getResult().toString());
                    else return new ServerResponse(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ServerResponse(true);
                }
            }
            else return new ServerResponse(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ServerResponse(true);
        }
    }

    /**
     * Asks the server to send an OTP and blocks. Success returns the HTTP code with "1". A
     * server-side error also comes back with false, but with the server's error text, so callers
     * must compare the text to "1". Network and parse failures return true with the
     * error_operation text, while a non-2xx reply returns true with "".
     */
    public ServerResponse requestOtp(String mobileno) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            // The request is marked as an OTP request, and the two trailing numeric fields are
            // zero.
            MessageStatusRequest request = new MessageStatusRequest(imeiNumber,freshKey,freshTime,mobileno,(short)RequestType.Otp.getNumVal(),(short)0,0);
            com.google.gson.Gson requestGson = new com.google.gson.GsonBuilder().create();
            String json = requestGson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getRequestUrl(getApplicationContext()));
            reqBuilder.post(body);
            Response serverResponse = client.newCall(reqBuilder.build()).execute();
            String responseBody = serverResponse.body().string();
            if (serverResponse.isSuccessful()) {
                try {
                    ApiResponse result = requestGson.fromJson(String.valueOf(responseBody), ApiResponse.class);
                    if (result.getError() == null) {
                        return new ServerResponse(false, serverResponse.code(), "1");
                    }
                    return new ServerResponse(false, serverResponse.code(), result.getError());
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ServerResponse(true, 0, getString(R.string.error_operation));
                }
            }
            return new ServerResponse(true, 0, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ServerResponse(true, 0, getString(R.string.error_operation));
        }
    }

    /**
     * Asks the server for a client id, identifying the device by its id and AppConfig.getKey(). FK
     * hashes the caller's encMessage with the stripped FT. ClientIdCallback handles the reply
     * asynchronously; setup failures are only printed.
     */
    public void requestRandomImei(final Context context, String encMessage) {
        try {
            String imeiNumber = this.getIMEI();
            MessageStore db = new MessageStore(context);
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(encMessage+freshTime);
            RegistrationRequest randomImei = new RegistrationRequest(imeiNumber,freshKey,freshTime,AppConfig.getKey());
            String json = gson.toJson(randomImei);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getRandomImeiUrl(getApplicationContext()));
            reqBuilder.post(body);
            client.newCall(reqBuilder.build()).enqueue(new ClientIdCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Tells the server the client id this device received (its registration id). */
    public void sendDeviceStatus() {
        // Fire-and-forget: it returns right away and reports nothing to the caller.
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            RegistrationRequest request = new RegistrationRequest(imeiNumber,freshKey,freshTime,AppConfig.getKey());
            // The stored client id is whatever ConfigPrefs holds; before registration that is the
            // "" that canConnect treats as not registered.
            request.setClientId(ConfigPrefs.getClient(getApplicationContext()));
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getUpdateRegIdUrl(getApplicationContext()));
            reqBuilder.post(body);
            buildHttpClient().newCall(reqBuilder.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, java.io.IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // Closing the response gives its connection back; the body is never read,
                    // because only delivery matters here.
                    response.close();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the given id as the mobileno parameter with reqId "1"; the same id is hashed with the
     * stripped FT into FK. ListenerCallbackHandler reports the reply to the selection listener. If
     * setup fails, the listener gets the error_operation text through onItemSelected, so the UI
     * still hears back.
     */
    public void sendMobileRequest(String smsid,OnSelectionListener messageEventListener) {
        try {
            String FT = PersianDateConverter.currentTimestamp().replace(" ","");
            String FK = CryptoHelper.sha256Hex(smsid+ FT);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));

            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("mobileno",smsid);
            params.put("reqId","1");
            params.put("IMEI",getIMEI());
            params.put("FT", FT);
            params.put("FK", FK);

            String url =  ConfigPrefs.getRequestUrl(getApplicationContext());
            m_client.post(url, params, new ListenerCallbackHandler(this, result, messageEventListener));
        } catch (Exception ex) {
            messageEventListener.onItemSelected(getString(R.string.error_operation));
        }
    }

    /**
     * Same parameters as sendMobileRequest, but FT keeps its spaces and the reply goes to
     * StatusCallbackHandler. If setup fails, the error text is delivered through onTitleChanged.
     */
    public void sendOtpRequest(String smsid,OnMessageEventListener messageEventListener) {
        try {
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(smsid+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("mobileno",smsid);
            params.put("reqId","1");
            params.put("IMEI",getIMEI());
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            String url =  ConfigPrefs.getRequestUrl(getApplicationContext());
            m_client.post(url, params, new StatusCallbackHandler(this, result, messageEventListener));
        } catch (Exception ex) {
            messageEventListener.onTitleChanged(getString(R.string.error_operation));
        }
    }

    /**
     * Posts a response description to the OTP check URL with reqId "1". FK hashes the mobile
     * number. StringResponseHandler reports to the listener, and a setup failure calls onCleared.
     */
    public void sendResponseDesc(String mobileno, String responseDesc, OnMessageEventListener messageEventListener) {
        try {
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(mobileno+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("IMEI", getIMEI());
            params.put("reqId", "1");
            params.put("mobileno", mobileno);
            params.put("response_desc", responseDesc);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getOtpCodeCheckUrl(getApplicationContext()), params, new StringResponseHandler(this, result, messageEventListener));
        } catch (Exception ex) {
            messageEventListener.onCleared();
        }
    }

    /**
     * Posts a request description with the caller's reqId to the message-retrieval URL.
     * MessageResponseHandler gets no listener, so the caller is never told the outcome, and setup
     * failures are only printed.
     */
    public void sendRequestDesc(String mobileno, String reqId, String requestDesc, String keySource) {
        try {
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("mobileno", mobileno);
            params.put("reqId", reqId);
            params.put("request_desc", requestDesc);
            params.put("IMEI", getIMEI());
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getRetrieveMessageUrl(getApplicationContext()), params, new MessageResponseHandler(this, result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other form posts, FK is sent encrypted with encKey, not as the plain hash. If
     * encrypt fails it becomes "", and the request is still sent. The IMEI key is lowercase "imei"
     * here. LoginResponseHandler gets smsNo and answer, and a setup failure calls onDismiss on the
     * listener.
     */
    public void sendSurveyAnswer(String answer, String answerType, String smsNo, String mobileno, String keySource, String encKey, OnActionListener actionListener) {
        try {
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            String encFreshKey = encrypt(freshKey, encKey);
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("imei", getIMEI());
            params.put("answer", answer);
            params.put("answerType", answerType);
            params.put("smsNo", smsNo);
            params.put("mobileno", mobileno);
            params.put("FT", freshTime);
            params.put("FK", encFreshKey);
            m_client.post(ConfigPrefs.getSurveyAnswerUrl(getApplicationContext()), params, new LoginResponseHandler(this, result, actionListener, smsNo, answer));
        } catch (Exception ex) {
            ex.printStackTrace();
            actionListener.onDismiss();
        }
    }

    /**
     * Blocking JSON form of sendSurveyAnswer. FK is the plain hash, and FT keeps its spaces.
     * Short.valueOf throws for an answerType such as "a", which is caught and returned as
     * ServerResponse(true). Success returns "1", and a server-side error returns false with the
     * error text.
     */
    public ServerResponse submitSurveyAnswer(String answer, String answerType, String smsNo, String mobileno, String keySource, String encKey) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            SurveyAnswerRequest request = new SurveyAnswerRequest(imeiNumber,freshKey,freshTime,mobileno,smsNo,answer,Short.valueOf(answerType));
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getSurveyAnswerUrl(getApplicationContext()));
            reqBuilder.post(body);
            Response serverResponse = client.newCall(reqBuilder.build()).execute();
            String responseBody = serverResponse.body().string();
            if (serverResponse.isSuccessful()) {
                try {
                    ApiResponse result = gson.fromJson(String.valueOf(responseBody), ApiResponse.class);
                    if (result.getError() == null) {
                        return new ServerResponse(false, "1");
                    }
                    return new ServerResponse(false, result.getError());
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ServerResponse(true);
                }
            }
            return new ServerResponse(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ServerResponse(true);
        }
    }

    /**
     * Reports a message's status. VersionRequest carries the message id in the slot used elsewhere
     * for the app version. SaveUserCallback gets the message store, the id and the status, so it
     * can act on the local record once the server replies.
     */
    public void sendMessageStatus(Context context, String messageId, String status, String mobileno, String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            MessageStore db = new MessageStore(context);
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            VersionRequest request = new VersionRequest(imeiNumber,freshKey,freshTime,mobileno,messageId);
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getMessageStatusUrl(getApplicationContext()));
            reqBuilder.post(body);
            client.newCall(reqBuilder.build()).enqueue(new SaveUserCallback(this, db, messageId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server to send one page of messages and blocks. pageIndex is cast to short, so
     * values above 32767 wrap: 40000 becomes -25536. Only the no-error reply returns false with
     * the retrive_message text; every other outcome returns true with error_operation.
     */
    public ServerResponse retrieveMessage(String smsNo, int pageIndex, String keySource) {
        try {
            String imeiNumber = getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            MessageStatusRequest request = new MessageStatusRequest(imeiNumber,freshKey,freshTime,smsNo,(short)RequestType.RetriveMessage.getNumVal(),(short)pageIndex,0);
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getRetrieveMessageUrl(getApplicationContext()));
            reqBuilder.post(body);
            Response serverResponse = client.newCall(reqBuilder.build()).execute();
            String responseBody = serverResponse.body().string();
            if (serverResponse.isSuccessful()) {
                try {
                    if (gson.fromJson(String.valueOf(responseBody), ApiResponse.class).getError() == null) {
                        return new ServerResponse(false, getApplicationContext().getString(R.string.retrive_message));
                    }
                    return new ServerResponse(true, getApplicationContext().getString(R.string.error_operation));
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ServerResponse(true, getApplicationContext().getString(R.string.error_operation));
                }
            }
            return new ServerResponse(true, getApplicationContext().getString(R.string.error_operation));
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ServerResponse(true, getApplicationContext().getString(R.string.error_operation));
        }
    }

    /**
     * Updates the user's message settings and blocks. The flags count as true only for the exact
     * string "1", so "true" or " 1" is sent as false. Short.valueOf(smsStatus) must parse or the
     * method returns the connection error. The local store is updated only after the server
     * accepts, which keeps device and server in step. A server-side rejection returns false with
     * error_update_userinfo; parse failures return error_operation.
     */
    public ServerResponse updateUserSettings(String smsStatus, String hasImage, String hasMessage, String hasOtherMessage, String mobileno, String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            MessageStore db = new MessageStore(getBaseContext());
            String freshTime = PersianDateConverter.currentTimestamp().replace(" ","");
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            SmsStatusRequest request = new SmsStatusRequest(imeiNumber,freshKey,freshTime,mobileno,Short.valueOf(smsStatus),
                    hasImage.equals("1"),hasMessage.equals("1"),hasOtherMessage.equals("1"));
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getSmsStatusUrl(getApplicationContext()));
            reqBuilder.post(body);
            Response serverResponse = client.newCall(reqBuilder.build()).execute();
            String responseBody = serverResponse.body().string();
            if (serverResponse.isSuccessful()) {
                try {
                    if (gson.fromJson(String.valueOf(responseBody), ApiResponse.class).getError() == null) {
                        db.updateStatusFlags(smsStatus, hasImage, hasMessage, hasOtherMessage);
                        db.close();
                        return new ServerResponse(false, getApplicationContext().getString(R.string.OK_update_userinfo));
                    }
                    return new ServerResponse(false, getApplicationContext().getString(R.string.error_update_userinfo));
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ServerResponse(true, getApplicationContext().getString(R.string.error_operation));
                }
            }
            return new ServerResponse(true, getApplicationContext().getString(R.string.error_connection_server));
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ServerResponse(true, getApplicationContext().getString(R.string.error_connection_server));
        }
    }

    /**
     * Asynchronous form of updateUserSettings. The flags go as the raw strings, and
     * UpdateUserInfoHandler gets the store and values so it can apply them once the server
     * replies. The body catches every exception itself.
     */
    public void sendSmsStatus(String smsStatus, String hasImage, String hasMessage, String hasOtherMessage, String mobileno, String keySource)
            throws java.io.UnsupportedEncodingException, java.security.NoSuchAlgorithmException {
        try {
            MessageStore db = new MessageStore(getBaseContext());
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("IMEI", getIMEI());
            params.put("smsStatus", smsStatus);
            params.put("Has_Image", hasImage);
            params.put("Has_Message", hasMessage);
            params.put("Has_OtherMessage", hasOtherMessage);
            params.put("mobileno", mobileno);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getSmsStatusUrl(getApplicationContext()), params,
                    new UpdateUserInfoHandler(this, result, db, smsStatus, hasImage, hasMessage, hasOtherMessage));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests date-difference info, using the DateDiff type code and its stored config id.
     * ChrisDiffCallback handles the reply asynchronously. FK hashes keySource with FT, which keeps
     * its spaces here.
     */
    public void requestDateDiff(String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            InfoRequest request = new InfoRequest(imeiNumber,freshKey,freshTime,IslamicDateInfoType.DateDiff.getCode(),
                    ConfigPrefs.getDateDiffConfigId(getApplicationContext()));
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getDateInfoUrl(getApplicationContext()));
            reqBuilder.post(body);
            client.newCall(reqBuilder.build()).enqueue(new ChrisDiffCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as requestDateDiff, but sends the SpecialDate type code with its own config id and
     * hands the reply to IslamicDateCallback.
     */
    public void requestSpecialDate(String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(keySource+freshTime);
            InfoRequest request = new InfoRequest(imeiNumber,freshKey,freshTime,IslamicDateInfoType.SpecialDate.getCode(),
                    ConfigPrefs.getSpecialDateConfigId(getApplicationContext()));
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getDateInfoUrl(getApplicationContext()));
            reqBuilder.post(body);
            client.newCall(reqBuilder.build()).enqueue(new IslamicDateCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Form-post request for the feature configuration that matches the stored feature config id.
     * ConfigResponseHandler handles the reply, and FK hashes the device id.
     */
    public void requestFeatureConfig() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("ConfigId",ConfigPrefs.getFeatureConfigId(getApplicationContext()));
            params.put("IMEI",imeiNumber);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getFeatureConfigUrl(getApplicationContext()), params, new ConfigResponseHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form counterpart of requestDateDiff: TYPE 1 goes with the date-diff config id and
     * DiffDateResponseHandler. The TYPE number and the config id must stay paired.
     */
    public void requestDateDiffConfig() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("ConfigId",ConfigPrefs.getDateDiffConfigId(getApplicationContext()));
            params.put("IMEI",imeiNumber);
            params.put("TYPE",1);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getDateInfoUrl(getApplicationContext()), params, new DiffDateResponseHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the device id and freshness pair to the last-features URL;
     * VersionInfoResponseHandler handles the reply.
     */
    public void sendStatusRequest() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("IMEI",imeiNumber);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getLastFeaturesUrl(getApplicationContext()), params, new VersionInfoResponseHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form counterpart of requestSpecialDate: TYPE 2 goes with the special-date config id and
     * SpecialDateResponseHandler, on the same URL that requestDateDiffConfig uses.
     */
    public void requestConfigSync() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            OpResult result = new OpResult();
            com.loopj.android.http.AsyncHttpClient m_client = new com.loopj.android.http.AsyncHttpClient();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.setSSLSocketFactory(new CertSocketFactory(trusted,getApplicationContext()));
            m_client.setTimeout(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("ConfigId",ConfigPrefs.getSpecialDateConfigId(getApplicationContext()));
            params.put("IMEI",imeiNumber);
            params.put("TYPE",2);
            params.put("FT", freshTime);
            params.put("FK", freshKey);
            m_client.post(ConfigPrefs.getDateInfoUrl(getApplicationContext()), params, new SpecialDateResponseHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON counterpart of requestFeatureConfig: same URL and config id, with the reply handled by
     * ConfigCallback.
     */
    public void sendConfigRequest(){
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = PersianDateConverter.currentTimestamp();
            String freshKey = CryptoHelper.sha256Hex(imeiNumber+freshTime);
            ConfigRequest request = new ConfigRequest(imeiNumber,freshKey,freshTime,ConfigPrefs.getFeatureConfigId(getApplicationContext()));
            String json = gson.toJson(request);
            okhttp3.OkHttpClient client = buildHttpClient();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
            reqBuilder.url(ConfigPrefs.getFeatureConfigUrl(getApplicationContext()));
            reqBuilder.post(body);
            client.newCall(reqBuilder.build()).enqueue(new ConfigCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The push connection may open: the app is registered and a network is there. */
    public boolean canConnect() {
        return !ConfigPrefs.getClient(this).equals("") && isNetworkConnected();
    }

    /**
     * Returns true as soon as any known network reports CONNECTED. It returns false when the
     * service or the list is missing. It checks only the link state, not whether the server can be
     * reached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Upper-cases the first letter after the start or after whitespace and leaves every other
     * character as it is. In "1st place" the '1' is not a letter, so the flag stays set and the
     * result is "1St Place". "sAMSUNG" becomes "SAMSUNG". Null or "" is returned unchanged.
     */
    private String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * Expects a bare extension, not a full file name: "MP4" gives Video, but "clip.mp4" matches
     * nothing and falls back to Image. Anything that is not a listed audio or video extension
     * counts as Image. A null argument throws on toLowerCase.
     */
    public static MediaType getFileType(String fileName) {

        MediaType itemType = MediaType.Image;

        switch (fileName.toLowerCase()) {
            case "mp3":
                itemType = MediaType.Audio;
                break;
            case "mkv":
            case "avi":
            case "3gp":
            case "mp4":
                itemType = MediaType.Video;
                break;
            default:
                itemType = MediaType.Image;
                break;
        }

        return itemType;
    }

    /**
     * Every call builds a new client, so requests share no connection pool or cache. Retry is
     * turned off, so a failed connection ends the call at once. All three timeouts use the same
     * short constant.
     */
    private okhttp3.OkHttpClient buildHttpClient() {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.followSslRedirects(true);
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(false);
        builder.cache((okhttp3.Cache)null);
        builder.connectTimeout(AppConstants.TIMEOUT_SHORT_MS.intValue(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(AppConstants.TIMEOUT_SHORT_MS.intValue(), TimeUnit.MILLISECONDS);
        builder.readTimeout(AppConstants.TIMEOUT_SHORT_MS.intValue(), TimeUnit.MILLISECONDS);
        configureSsl(builder);
        return builder.build();
    }

    /**
     * Builds trust from one certificate bundled in assets: it goes into an empty keystore, a
     * TrustManagerFactory is made over it, and the resulting context is wrapped in
     * Tls12SocketFactory. If any step throws, the builder keeps OkHttp's default socket factory
     * and platform trust, and the error is only printed.
     */
    private okhttp3.OkHttpClient.Builder configureSsl(okhttp3.OkHttpClient.Builder builder)
    {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            AssetManager am = getResources().getAssets();

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            InputStream is = am.open("crt/ipush.bankmellat.ir.crt");
            X509Certificate ca = (X509Certificate) cf.generateCertificate(is);

            // The certificate's subject name serves as the keystore alias. Any unique string would
            // do, since this store holds only one entry.
            String alias = ca.getSubjectDN().getName();
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            ks.setCertificateEntry(alias, ca);

            // Create a TrustManager to trust the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(ks);

            sslContext.init(null, tmf.getTrustManagers(), null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // OkHttp needs the trust manager that matches the socket factory. The factory was made
            // over a single keystore of certificates, so its first manager is the X509 one.
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLSocketFactory sslSocketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enable TLS 1.2 explicitly on devices older than Android 5.1
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                okhttp3.ConnectionSpec.Builder specBuilder = new okhttp3.ConnectionSpec.Builder(okhttp3.ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2);

                okhttp3.ConnectionSpec tlsSpec = specBuilder.build();

                List<okhttp3.ConnectionSpec> specs = new ArrayList<okhttp3.ConnectionSpec>();
                specs.add(tlsSpec);
                specs.add(okhttp3.ConnectionSpec.COMPATIBLE_TLS);
                specs.add(okhttp3.ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            }
            catch (Exception e) {

            }
        }
        // The same builder is returned, already changed, whether or not the TLS setup succeeded.
        return builder;
    }

}
