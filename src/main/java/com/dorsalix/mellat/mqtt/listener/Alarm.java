/*
 * Each alarm tick starts RealTimeJobService, then runs two groups of server requests through the
 * Cls_Controller application. One group syncs the config and calendar tables; the other checks the
 * version. Each group is gated by ConfigPrefs.isDue on its own key and interval, and
 * ConfigPrefs.isRestEnabled picks which of two request sets it sends. setAlarm schedules the
 * ticks.
 */
package com.dorsalix.mellat.mqtt.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.mqtt.mmc.AppRemoveReceiver;
import com.dorsalix.mellat.service.RealTimeJobService;
import com.dorsalix.mellat.utils.Cls_Controller;

import app.database.MessageStore;

import app.security.ConfigPrefs;

/**
 * The repeating alarm that keeps the push work going: each tick starts the real-time service, and,
 * as often as the server config says, syncs that config and the calendar tables and checks for a
 * newer version of the app, along the server path ConfigPrefs selects.
 */
public class Alarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, RealTimeJobService.class));
        // The application object must be a Cls_Controller, or this cast throws.
        Cls_Controller controller = (Cls_Controller) context.getApplicationContext();
        MessageStore store = new MessageStore(context);
        // The stored OTP code is read once and passed to the requests that take it. The store is
        // closed before any request starts.
        String keySource = store.getOtpCode();
        store.close();
        boolean rest = ConfigPrefs.isRestEnabled(context);
        if (ConfigPrefs.isDue(context, "lastConfigSync", ConfigPrefs.getConfigSyncInterval(context))) {
            if (rest) {
                controller.sendConfigRequest();
                controller.requestDateDiff(keySource);
                controller.requestSpecialDate(keySource);
            } else {
                controller.requestFeatureConfig();
                controller.requestDateDiffConfig();
                controller.requestConfigSync();
            }
        }
        if (ConfigPrefs.isDue(context, "lastVersionCheck", ConfigPrefs.getVersionCheckInterval(context))) {
            if (rest) {
                controller.requestLastVersion(context, context.getString(R.string.versionName), keySource);
            } else {
                controller.checkVersion(context, context.getString(R.string.versionName), keySource);
            }
        }
    }

    public void setAlarm(Context context) {
        AppRemoveReceiver.register(context.getApplicationContext());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with an explicit Alarm intent yields the same PendingIntent each time, so
        // calling setAlarm again replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarm.class), 0);
        // The first tick is due at once, since the trigger time is now.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                ConfigPrefs.getRealtimeJobServiceInterval(context), pendingIntent);
    }
}
