package com.dorsalix.mellat.mqtt.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsalix.mellat.service.RealTimeJobService;

import app.security.ConfigPrefs;

/**
 * The repeating alarm that keeps the push work going: each tick starts the real-time service.
 */
public class Alarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, RealTimeJobService.class));
    }

    public void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarm.class), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                ConfigPrefs.getRealtimeJobServiceInterval(context), pendingIntent);
    }
}
