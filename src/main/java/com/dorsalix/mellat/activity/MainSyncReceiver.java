/*
 * On any broadcast it receives, refreshes the main activity's badges first and then its menu; the
 * intent's contents are never read.
 */
package com.dorsalix.mellat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainSyncReceiver extends BroadcastReceiver {
    final Main_Activity mainActivity;

    MainSyncReceiver(Main_Activity main) {
        this.mainActivity = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mainActivity.refreshBadges();
        mainActivity.refreshMenu();
    }
}
