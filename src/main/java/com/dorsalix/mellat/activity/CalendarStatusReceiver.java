/*
 * Broadcast receiver that passes the boolean "flag" extra to the calendar activity as its expanded
 * state.
 */
package com.dorsalix.mellat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarStatusReceiver extends BroadcastReceiver {
    final Calendar_Activity activity;

    CalendarStatusReceiver(Calendar_Activity calendar_activity) {
        this.activity = calendar_activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bundle.getBoolean returns false when the key is absent, and that collapses the calendar.
        boolean expand = intent.getExtras().getBoolean("flag");
        activity.setCalendarExpanded(Boolean.valueOf(expand));
    }
}
