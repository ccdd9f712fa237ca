/*
 * Every month page receives the pager's page-change broadcast, but only the page whose offset
 * matches acts on it.
 */
package com.dorsalix.mellat.calendarview.month;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The pager turned to a month: that month's page refreshes its grid. */
class MonthBroadcastReceiver extends BroadcastReceiver {
    final MonthFragment fragment;

    MonthBroadcastReceiver(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as Integer.MIN_VALUE, which no page offset reaches. The null check
        // skips a page whose grid adapter is not built yet.
        if (intent.getIntExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", Integer.MIN_VALUE) == fragment.monthOffset && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
