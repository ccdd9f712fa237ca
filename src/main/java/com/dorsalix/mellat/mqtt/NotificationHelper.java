/*
 * Builds and posts two kinds of system notification from static methods. One is an update notice
 * that opens UpdateApp_Activity. The other is a message notice that opens Splash_Activity, records
 * its media kind in MessageStore and bumps the unread badge. Both read the vibrate, sound and
 * ringtone choices from the default SharedPreferences, create their channel on Android O and
 * later, and post with a fixed tag and id 0. A newer post with the same tag therefore replaces the
 * older one on screen.
 */
package com.dorsalix.mellat.mqtt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import app.database.MessageStore;
import app.security.ConfigPrefs;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.activity.Splash_Activity;
import com.dorsalix.mellat.activity.UpdateApp_Activity;

public class NotificationHelper {
    public NotificationHelper() {
    }

    /**
     * Each call replaces any update notice still showing, because the tag and id never change.
     */
    public static void showUpdateNotification(Context context, String message) {
        Notification notification;

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        long when = System.currentTimeMillis();
        String strTitle = context.getString(R.string.app_caption);
        NotificationManager mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, UpdateApp_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both switches default to true, so a fresh install vibrates and plays a sound until the
        // user turns them off.
        Boolean switchVibrate = prefs.getBoolean(context.getString(R.string.Switch_Vibrate), true);

        Boolean switchAlarm = prefs.getBoolean(context.getString(R.string.Switch_Alarm), true);
        Uri ringTone;
        if (!switchAlarm) {
            // 0 is no ringtone type, so no default sound is chosen
            ringTone = RingtoneManager.getDefaultUri(0);
        } else {
            // A stored ringtone string is parsed as a URI; when none is stored, the system default
            // notification sound is used.
            ringTone = Uri.parse(prefs.getString(context.getString(R.string.AlarmRingtonePref), Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(strTitle);
        inboxStyle.addLine(message);

        // From Android O on, sound and importance come from the channel, so the builder's setSound
        // and setPriority only take effect on older releases. Creating a channel whose id already
        // exists does not change its importance or sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("payamresan_chanel_update_1365", "payamresan_chanel_update", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            mNotifManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "payamresan_chanel_update_1365");
        builder.setSound(ringTone);
        builder.setSmallIcon(R.drawable.ic_stat_ic_launcher);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        builder.setLargeIcon(icon);
        builder.setContentTitle(strTitle);
        builder.setStyle(inboxStyle);
        builder.setAutoCancel(true);
        builder.setContentText((CharSequence) message);
        builder.setPriority(android.app.Notification.PRIORITY_HIGH);
        builder.setLights(Color.BLUE, 500, 500);
        builder.setStyle(bigTextStyle);
        builder.setContentIntent(contentIntent);

        notification = builder.build();
        if (switchVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifManager.notify("payamresan_update", 0, notification);
    }

    /**
     * When bitmap is null, MediaUrl must be non-null, or equals throws. If MediaUrl is also empty,
     * Media_Type must be non-null too, or trim throws.
     */
    public static void showMessageNotification(Context context, String message, Bitmap bitmap, String Media_Type, String MediaUrl) {
        String strTag;

        MessageStore dbHandler = new MessageStore(context);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        long when = System.currentTimeMillis();
        String strTitle = context.getString(R.string.app_caption);
        NotificationManager mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, Splash_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // For example, with bitmap null, MediaUrl empty and Media_Type "0", the type becomes "1"
        // and the tag becomes payamresan_othermessage. A value such as "video" keeps its value and
        // gets payamresan_message. A non-empty MediaUrl forces "image" even when no bitmap is
        // given. The comparisons use the trimmed value, but the untrimmed string is the one
        // stored.
        if (bitmap != null || !MediaUrl.equals("")) {
            Media_Type = "image";
            strTag = "payamresan_media";
        } else if ((Media_Type.trim().equals("")) || (Media_Type.trim().equals("0"))) {
            Media_Type = "1";
            strTag = "payamresan_othermessage";
        } else if (Media_Type.trim().equals("survey")) {
            strTag = "payamresan_survey";
        } else {//normal message
            strTag = "payamresan_message";
        }

        // The store is reopened just for this write and closed straight after, so the type is
        // saved before the notification is posted.
        dbHandler.reopen();
        dbHandler.updateNotifyType(Media_Type);
        dbHandler.close();

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message
        // notice. With the clear-task flags above, tapping any of them starts Splash_Activity in a
        // fresh task.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean switchVibrate = prefs.getBoolean(context.getString(R.string.Switch_Vibrate), true);
        Boolean switchAlarm = prefs.getBoolean(context.getString(R.string.Switch_Alarm), true);

        // Defaults to false, so unless the user opts in, the notice is hidden on a secure lock
        // screen.
        Boolean lockScreen = prefs.getBoolean(context.getString(R.string.Switch_NotifyLockScreen), false);

        Uri ringTone;
        if (!switchAlarm) {
            // 0 is no ringtone type, so no default sound is chosen
            ringTone = RingtoneManager.getDefaultUri(0);
        } else {
            ringTone = Uri.parse(prefs.getString(context.getString(R.string.AlarmRingtonePref), Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("payamresan_chanel_1365", "payamresan_chanel_message", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            mNotifManager.createNotificationChannel(channel);
        }
        Notification notification;
        // Without a bitmap, the message is shown as big text. With one, the picture fills the
        // expanded view and the message becomes its summary line.
        if (bitmap == null) {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "payamresan_chanel_1365");
            builder.setSound(ringTone);
            builder.setSmallIcon(R.drawable.ic_stat_ic_launcher);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            builder.setLargeIcon(icon);
            builder.setContentTitle(strTitle);
            builder.setContentText((CharSequence) message);
            builder.setGroup(strTag);
            builder.setPriority(android.app.Notification.PRIORITY_HIGH);
            builder.setLights(Color.BLUE, 500, 500);
            builder.setStyle(bigTextStyle);
            builder.setContentIntent(contentIntent);
            // Shown on the lock screen only when the user allows it
            builder.setVisibility(lockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
            notification = builder.build();
            if (switchVibrate) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        } else {
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

            notiStyle.setBigContentTitle(strTitle);
            // Html.fromHtml followed by toString drops the markup, so the summary shows plain text
            // while the content text keeps the raw message string.
            notiStyle.setSummaryText(Html.fromHtml(message).toString());
            notiStyle.bigPicture(bitmap);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "payamresan_chanel_1365");
            builder.setSound(ringTone);
            builder.setSmallIcon(R.drawable.ic_stat_ic_launcher);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            builder.setLargeIcon(icon);
            builder.setContentTitle(strTitle);
            builder.setGroup(strTag);
            builder.setStyle(notiStyle);
            builder.setAutoCancel(true);

            builder.setContentText((CharSequence) message);
            builder.setNumber(1);
            builder.setColor(Color.WHITE);
            builder.setPriority(android.app.Notification.PRIORITY_HIGH);
            builder.setLights(Color.BLUE, 500, 500);
            builder.setContentIntent(contentIntent);
            // Shown on the lock screen only when the user allows it
            builder.setVisibility(lockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);

            notification = builder.build();
            if (switchVibrate) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }
        // These flags apply to both branches, so the text-only notice is also cancelled on tap
        // even though its builder never calls setAutoCancel.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Tag plus id 0 means one notice per tag: a second plain message replaces the first on
        // screen. The badge count still goes up once per call, so it can exceed the number of
        // notices shown.
        mNotifManager.notify(strTag, 0,  notification);
        //Set Badge Unread Number Message
        ConfigPrefs.incrementUnreadBadge(context);
    }
}
