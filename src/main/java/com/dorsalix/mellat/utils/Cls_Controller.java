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
import app.config.DateInfoRequest;
import app.config.FeatureInfo;
import app.config.IslamicDateInfoType;
import app.config.MessageRequest;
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

import f.I;
import f.J;
import f.N;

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

@org.acra.a.a_2
public class Cls_Controller extends Application{

    public static List<FeatureInfo> messages;
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return release;
    }

    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public String encrypt(String value, String time){
        try {
            return new CryptoUtil().encrypt(value, CryptoUtil.toKeyBytes(time, 32), "4tAx/fQ9C#!jFmj<");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String decrypt(String value, String time){
        try {
            return new CryptoUtil().decrypt(value, CryptoUtil.toKeyBytes(time, 32), "4tAx/fQ9C#!jFmj<");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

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

    public String getIMEI() {
        String imeiNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imeiNumber = (tm != null ? tm.getDeviceId() : "").replace("/","");
        } catch (Exception e) {
        }
        // From Android 10 on the device id is not available, so the Android id is used instead
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (imeiNumber == null || imeiNumber.equals(""))
                imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imeiNumber;
    }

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
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

    private PowerManager.WakeLock wakeLock;

    c.c.b.p gson = new c.c.b.q().a();



    @Override
    public void onCreate() {
        super.onCreate();
        FontOverride.setDefaultFont(this,"SERIF","fonts/IRANSansMobile_FaNum_.ttf");
        startAlarm();
    }

   private void startAlarm() {
           new Alarm().setAlarm(getBaseContext());
   }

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

    public static void showAlertDialog(Context context, String title, String content, int alertType) {
        try {
            new SweetAlertDialog(context, alertType).setTitleText(title).setContentText(content)
                    .setConfirmText(context.getString(R.string.Caption_ButtClose)).show();
        } catch (Exception e) {
            showToast(context, e.toString(), 0);
        }
    }

    public void broadcastImage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_IMAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public void broadcastMonthChange(Context context, boolean flag) {
        Intent intent = new Intent("com.dorsalix.mellat.Custom_Change_Month");
        intent.putExtra("flag", flag);
        context.sendBroadcast(intent);
    }

    public void broadcastUpdateAppMenu(Context context) {
        context.sendBroadcast(new Intent("com.dorsalix.mellat.DISPLAY_UpdateAppMenu"));
    }

    public void broadcastMessage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public void broadcastOtherMessage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_OTHERMESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public void broadcastSurveyMessage(Context context, String message) {
        Intent intent = new Intent("com.dorsalix.mellat.DISPLAY_SURVEYMESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public ServerResponse sendRegistrationRequest(String mobileno, String otpCode){
        try {
            String Imei = this.getIMEI();
            String keyEnDe = CryptoUtil.generateKey(Imei + CryptoUtil.getSalt() + otpCode);
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(Imei+freshTime);
            RegistrationInfo r = new RegistrationInfo(Imei,freshKey,freshTime,mobileno,getSimSerial(),getPhoneNumber(),getString(R.string.versionName),getAndroidVersion(),
                    Integer.parseInt(otpCode),Short.parseShort("3"),keyEnDe,"4tAx/fQ9C#!jFmj<",
                    ConfigPrefs.getFeatureConfigId(getApplicationContext()),
                    decrypt(getApplicationContext().getString(R.string.payamresan_welcome), keyEnDe),getDeviceModel());
            String json = gson.a(r);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getUserSaveUrl(getApplicationContext()));
            reqBuilder.a(body);
            J serverResponse = client.a(reqBuilder.a()).execute();
            String responseBody = serverResponse.i().l();
            if (serverResponse.n()) {
                try {
                    if (gson.a(String.valueOf(responseBody), ApiResponse.class).getError() == null) {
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

    public void registerUser(String mobileno, String otpCode, OnMessageEventListener messageEventListener) {
        try {
            new MessageStore(getBaseContext());
            String salt = CryptoUtil.getSalt();
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            String imeiNumber = this.getIMEI();
            String keyEnDe = CryptoUtil.generateKey(imeiNumber + salt + otpCode);
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(mobileno+freshTime);
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("mobileno", mobileno);
            params.a("simID", getSimSerial());
            params.a("telNumber", getPhoneNumber());
            params.a("IMEI", imeiNumber);
            params.a("appVersion", getString(R.string.versionName));
            params.a("androidVersion", getAndroidVersion());
            params.a("otpCode", otpCode);
            params.a("smsStatus", "3");
            params.a("keyEnDe", keyEnDe);
            params.a("iv", "4tAx/fQ9C#!jFmj<");
            params.a("payamresan_welcome", decrypt(getApplicationContext().getString(R.string.payamresan_welcome), keyEnDe));
            params.a("osTypeId", AppConstants.OS_TYPE_ID);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getUserSaveUrl(getApplicationContext()), params, new RegistrationHandler(this, result, messageEventListener, keyEnDe));
        } catch (Exception ex) {
            messageEventListener.onRegisterFailed();
        }
    }

    public void checkVersion(Context context,String appVersion,String keySource) {
        try {
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("current_appversion",appVersion);
            params.a("IMEI",getIMEI());
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            String url =  ConfigPrefs.getLastVersionCheckUrl(getApplicationContext());
            m_client.a(url, params, new VersionCheckHandler(this, result, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkVersionWithCallback(Context context,String appVersion,String keySource) {
        try {
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("current_appversion",appVersion);
            params.a("IMEI",getIMEI());
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            String url =  ConfigPrefs.getLastVersionCheckUrl(getApplicationContext());
            m_client.a(url, params, new VersionCheckMenuHandler(this, result, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestLastVersion(Context context, String appVersion, String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            VersionRequest versionRequest = new VersionRequest(imeiNumber,freshKey,freshTime,appVersion);
            String json = gson.a(versionRequest);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getLastVersionCheckUrl(getApplicationContext()));
            reqBuilder.a(body);
            client.a(reqBuilder.a()).a(new LastVersionCallback(this, context));
        } catch (Exception e) {
            e.printStackTrace();
            ConfigPrefs.setUpdateAvailable(context, false);
        }
    }

    public ServerResponse verifyOtp(String otpcode,String phoneno) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            OtpRequest otpRequest = new OtpRequest(imeiNumber,freshKey,freshTime,otpcode,(short)RequestType.Otp.getNumVal(),Integer.parseInt(phoneno));
            String json = gson.a(otpRequest);
            f.D client = buildHttpClient();

            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getOtpCodeCheckUrl(getApplicationContext()));
            reqBuilder.a(body);
            J okhttpServerResponse = client.a(reqBuilder.a()).execute();
            String responseBody = okhttpServerResponse.i().l();
            if (okhttpServerResponse.n()) {
                try {
                    ApiResponse result = gson.a(String.valueOf(responseBody), ApiResponse.class);
                    if (result.getError() == null) return new ServerResponse(false, okhttpServerResponse.k(), result.getResult().toString());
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

    public ServerResponse requestOtp(String mobileno) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            MessageRequest request = new MessageRequest(imeiNumber,freshKey,freshTime,mobileno,(short)RequestType.Otp.getNumVal(),(short)0,0);
            c.c.b.p requestGson = new c.c.b.q().a();
            String json = requestGson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getRequestSaveUrlFallback(getApplicationContext()));
            reqBuilder.a(body);
            J serverResponse = client.a(reqBuilder.a()).execute();
            String responseBody = serverResponse.i().l();
            if (serverResponse.n()) {
                try {
                    ApiResponse result = requestGson.a(String.valueOf(responseBody), ApiResponse.class);
                    if (result.getError() == null) {
                        return new ServerResponse(false, serverResponse.k(), "1");
                    }
                    return new ServerResponse(false, serverResponse.k(), result.getError());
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

    public void requestRandomImei(final Context context, String encMessage) {
        try {
            String imeiNumber = this.getIMEI();
            MessageStore db = new MessageStore(context);
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(encMessage+freshTime);
            RegistrationRequest randomImei = new RegistrationRequest(imeiNumber,freshKey,freshTime,AppConfig.getKey());
            String json = gson.a(randomImei);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b("https://push.service.example/payamresan/imei/android/getRandomIMEI");
            reqBuilder.a(body);
            client.a(reqBuilder.a()).a(new RandomImeiCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendMobileRequest(String smsid,OnSelectionListener messageEventListener) {
        try {
            String FT = TimeUtil.currentTimestamp().replace(" ","");
            String FK = CryptoUtil.generateKey(smsid+ FT);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));

            c.d.a.a.B params = new c.d.a.a.B();
            params.a("mobileno",smsid);
            params.a("reqId","1");
            params.a("IMEI",getIMEI());
            params.a("FT", FT);
            params.a("FK", FK);

            String url =  ConfigPrefs.getRequestSaveUrlFallback(getApplicationContext());
            m_client.a(url, params, new MobileRequestHandler(this, result, messageEventListener));
        } catch (Exception ex) {
            messageEventListener.onError(getString(R.string.error_operation));
        }
    }

    public void sendOtpRequest(String smsid,OnMessageEventListener messageEventListener) {
        try {
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(smsid+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("mobileno",smsid);
            params.a("reqId","1");
            params.a("IMEI",getIMEI());
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            String url =  ConfigPrefs.getRequestSaveUrlFallback(getApplicationContext());
            m_client.a(url, params, new OtpRequestHandler(this, result, messageEventListener));
        } catch (Exception ex) {
            messageEventListener.onError(getString(R.string.error_operation));
        }
    }

    public void sendResponseDesc(String mobileno, String responseDesc, OnMessageEventListener messageEventListener) {
        try {
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(mobileno+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("IMEI", getIMEI());
            params.a("reqId", "1");
            params.a("mobileno", mobileno);
            params.a("response_desc", responseDesc);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getOtpCodeCheckUrl(getApplicationContext()), params, new ResponseDescHandler(this, result, messageEventListener));
        } catch (Exception ex) {
            messageEventListener.onSendFailed();
        }
    }

    public void sendRequestDesc(String mobileno, String reqId, String requestDesc, String keySource) {
        try {
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("mobileno", mobileno);
            params.a("reqId", reqId);
            params.a("request_desc", requestDesc);
            params.a("IMEI", getIMEI());
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getRequestSaveUrl(getApplicationContext()), params, new RequestDescHandler(this, result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendSurveyAnswer(String answer, String answerType, String smsNo, String mobileno, String keySource, String encKey, OnActionListener actionListener) {
        try {
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            String encFreshKey = decrypt(freshKey, encKey);
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("imei", getIMEI());
            params.a("answer", answer);
            params.a("answerType", answerType);
            params.a("smsNo", smsNo);
            params.a("mobileno", mobileno);
            params.a("FT", freshTime);
            params.a("FK", encFreshKey);
            m_client.a(ConfigPrefs.getSurveyAnswerUrl(getApplicationContext()), params, new SurveyAnswerHandler(this, result, actionListener, smsNo, answer));
        } catch (Exception ex) {
            ex.printStackTrace();
            actionListener.onAnswerFailed();
        }
    }

    public ServerResponse submitSurveyAnswer(String answer, String answerType, String smsNo, String mobileno, String keySource, String encKey) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            SurveyAnswerRequest request = new SurveyAnswerRequest(imeiNumber,freshKey,freshTime,mobileno,smsNo,answer,Short.valueOf(answerType));
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getSurveyAnswerUrl(getApplicationContext()));
            reqBuilder.a(body);
            J serverResponse = client.a(reqBuilder.a()).execute();
            String responseBody = serverResponse.i().l();
            if (serverResponse.n()) {
                try {
                    ApiResponse result = gson.a(String.valueOf(responseBody), ApiResponse.class);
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

    public void sendMessageStatus(Context context, String messageId, String status, String mobileno, String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            MessageStore db = new MessageStore(context);
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            MessageStatusRequest request = new MessageStatusRequest(imeiNumber,freshKey,freshTime,mobileno,messageId);
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getMessageStatusUrl(getApplicationContext()));
            reqBuilder.a(body);
            client.a(reqBuilder.a()).a(new MessageStatusCallback(this, db, messageId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ServerResponse retrieveMessage(String smsNo, int pageIndex, String keySource) {
        try {
            String imeiNumber = getIMEI();
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            MessageRequest request = new MessageRequest(imeiNumber,freshKey,freshTime,smsNo,(short)RequestType.RetriveMessage.getNumVal(),(short)pageIndex,0);
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getRequestSaveUrl(getApplicationContext()));
            reqBuilder.a(body);
            J serverResponse = client.a(reqBuilder.a()).execute();
            String responseBody = serverResponse.i().l();
            if (serverResponse.n()) {
                try {
                    if (gson.a(String.valueOf(responseBody), ApiResponse.class).getError() == null) {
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

    public ServerResponse updateUserSettings(String smsStatus, String hasImage, String hasMessage, String hasOtherMessage, String mobileno, String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            MessageStore db = new MessageStore(getBaseContext());
            String freshTime = TimeUtil.currentTimestamp().replace(" ","");
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            SmsStatusRequest request = new SmsStatusRequest(imeiNumber,freshKey,freshTime,mobileno,Short.valueOf(smsStatus),
                    hasImage.equals("1"),hasMessage.equals("1"),hasOtherMessage.equals("1"));
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getSmsStatusUrl(getApplicationContext()));
            reqBuilder.a(body);
            J serverResponse = client.a(reqBuilder.a()).execute();
            String responseBody = serverResponse.i().l();
            if (serverResponse.n()) {
                try {
                    if (gson.a(String.valueOf(responseBody), ApiResponse.class).getError() == null) {
                        db.clearUserSettings();
                        db.saveUserSettings(smsStatus, hasImage, hasMessage, hasOtherMessage);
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

    public void sendSmsStatus(String smsStatus, String hasImage, String hasMessage, String hasOtherMessage, String mobileno, String keySource) {
        try {
            MessageStore db = new MessageStore(getBaseContext());
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("IMEI", getIMEI());
            params.a("smsStatus", smsStatus);
            params.a("Has_Image", hasImage);
            params.a("Has_Message", hasMessage);
            params.a("Has_OtherMessage", hasOtherMessage);
            params.a("mobileno", mobileno);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getSmsStatusUrl(getApplicationContext()), params,
                    new SmsStatusHandler(this, result, db, smsStatus, hasImage, hasMessage, hasOtherMessage));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestDateDiff(String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            DateInfoRequest request = new DateInfoRequest(imeiNumber,freshKey,freshTime,IslamicDateInfoType.DateDiff.getCode(),
                    ConfigPrefs.getDateDiffConfigId(getApplicationContext()));
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getDateInfoUrl(getApplicationContext()));
            reqBuilder.a(body);
            client.a(reqBuilder.a()).a(new DateDiffCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestSpecialDate(String keySource) {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(keySource+freshTime);
            DateInfoRequest request = new DateInfoRequest(imeiNumber,freshKey,freshTime,IslamicDateInfoType.SpecialDate.getCode(),
                    ConfigPrefs.getSpecialDateConfigId(getApplicationContext()));
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getDateInfoUrl(getApplicationContext()));
            reqBuilder.a(body);
            client.a(reqBuilder.a()).a(new SpecialDateCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestFeatureConfig() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("ConfigId",ConfigPrefs.getFeatureConfigId(getApplicationContext()));
            params.a("IMEI",imeiNumber);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getFeatureConfigUrl(getApplicationContext()), params, new FeatureConfigHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestDateDiffConfig() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("ConfigId",ConfigPrefs.getDateDiffConfigId(getApplicationContext()));
            params.a("IMEI",imeiNumber);
            params.a("TYPE",1);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getDateInfoUrl(getApplicationContext()), params, new DateDiffConfigHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendStatusRequest() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("IMEI",imeiNumber);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getLastFeaturesUrl(getApplicationContext()), params, new FeatureStatusHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestConfigSync() {
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            OpResult result = new OpResult();
            c.d.a.a.d_2 m_client = new c.d.a.a.d_2();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            m_client.a(new CustomSSLSocketFactory(trusted,getApplicationContext()));
            m_client.c(ConfigPrefs.getSmsBmTimeout(getApplicationContext()));
            c.d.a.a.B params = new c.d.a.a.B();
            params.a("ConfigId",ConfigPrefs.getSpecialDateConfigId(getApplicationContext()));
            params.a("IMEI",imeiNumber);
            params.a("TYPE",2);
            params.a("FT", freshTime);
            params.a("FK", freshKey);
            m_client.a(ConfigPrefs.getDateInfoUrl(getApplicationContext()), params, new SpecialDateConfigHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendConfigRequest(){
        try {
            String imeiNumber = this.getIMEI();
            String freshTime = TimeUtil.currentTimestamp();
            String freshKey = CryptoUtil.generateKey(imeiNumber+freshTime);
            ConfigRequest request = new ConfigRequest(imeiNumber,freshKey,freshTime,ConfigPrefs.getFeatureConfigId(getApplicationContext()));
            String json = gson.a(request);
            f.D client = buildHttpClient();
            I body = I.a(f.B.a("application/json; charset=utf-8"), json);
            f.G.a_2 reqBuilder = new f.G.a_2();
            reqBuilder.b(ConfigPrefs.getFeatureConfigUrl(getApplicationContext()));
            reqBuilder.a(body);
            client.a(reqBuilder.a()).a(new ConfigRequestCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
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

    public static MediaType getFileType(String fileName) {

        MediaType itemType = MediaType.Image;

        switch (fileName.toLowerCase()) {
            case "mp3":
                itemType = MediaType.Audio;
                break;
            case "mkv":
            case "avi":
            case "3jp":
            case "mp4":
                itemType = MediaType.Video;
                break;
            default:
                itemType = MediaType.Image;
                break;
        }

        return itemType;
    }

    private f.D buildHttpClient() {
        f.D.a_2 builder = new f.D.a_2();
        builder.a(true);
        builder.b(true);
        builder.c(false);
        builder.a((f.d_2)null);
        builder.a(AppConstants.TIMEOUT_SHORT_MS.intValue(), TimeUnit.MILLISECONDS);
        builder.c(AppConstants.TIMEOUT_SHORT_MS.intValue(), TimeUnit.MILLISECONDS);
        builder.b(AppConstants.TIMEOUT_SHORT_MS.intValue(), TimeUnit.MILLISECONDS);
        configureSsl(builder);
        return builder.a();
    }

    private f.D.a_2 configureSsl(f.D.a_2 builder)
    {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            AssetManager am = getResources().getAssets();

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            InputStream is = am.open("crt/ipush.bankmellat.ir.crt");
            X509Certificate ca = (X509Certificate) cf.generateCertificate(is);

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
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLSocketFactory sslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
            builder.a(sslSocketFactory, trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enable TLS 1.2 explicitly on devices older than Android 5.1
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                f.n.a_2 b2 = new f.n.a_2(f.n.b)
                        .a(N.TLS_1_2);

                f.n cs = b2.a();

                List<f.n> cs_s = new ArrayList<f.n>();
                cs_s.add(cs);
                cs_s.add(f.n.c);
                cs_s.add(f.n.d);

                builder.a(cs_s);
            }
            catch (Exception e) {

            }
        }
        return builder;
    }

}
