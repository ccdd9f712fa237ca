/*
 * Listens for package-removal broadcasts and, when the removed package is one of the names kept in
 * MessageStore, starts RealTimeJobService if it is not already running. register installs one
 * receiver instance for the whole process, and onReceive holds a partial wake lock for the whole
 * check.
 */
package com.dorsalix.mellat.mqtt.mmc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.dorsalix.mellat.service.RealTimeJobService;

import app.database.MessageStore;

public class AppRemoveReceiver extends BroadcastReceiver {
    private static AppRemoveReceiver appRemoveReceiver = null;

    public static void register(Context context) {
        // The static field makes repeat calls do nothing, so the receiver is registered at most
        // once per process. Nothing here unregisters it or clears the field.
        if (appRemoveReceiver == null) {
            appRemoveReceiver = new AppRemoveReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            context.registerReceiver(appRemoveReceiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        try {
            wl.acquire();

            String packageName = "";
            try {
                // If the intent has no data URI this throws, and packageName stays empty.
                packageName = intent.getData().getSchemeSpecificPart();
            } catch (Exception ex) {
            }

            // Restart the realtime service when one of the watched packages is removed
            MessageStore store = new MessageStore(context);
            if (store.getPackageNames().contains(packageName)) {
                // This check keeps a second start request from going to a service that is already
                // running.
                if (!RealTimeJobService.isRunning(context)) {
                    Intent mqIntent = new Intent(context, RealTimeJobService.class);
                    context.startService(mqIntent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally, so an exception from the store or from starting the service
            // never leaves the wake lock held.
            wl.release();
        }
    }
}
