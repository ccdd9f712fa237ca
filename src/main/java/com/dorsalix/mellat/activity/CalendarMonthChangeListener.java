/*
 * Resets the detail area each time the calendar moves to another month: the event text and the
 * three date texts are emptied and both cards are hidden. This is the same reset a day selection
 * starts with. The new month value is never read.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.calendarview.core.CalendarType;
import com.dorsalix.mellat.calendarview.listener.CalendarMonthChangeCallback;

class CalendarMonthChangeListener implements CalendarMonthChangeCallback {
    final Calendar_Activity activity;

    CalendarMonthChangeListener(Calendar_Activity calendar_activity) {
        this.activity = calendar_activity;
    }

    @Override
    public void onMonthChanged(CalendarType newMonth) {
        activity.eventText.setText("");
        activity.dayMonthText1.setText("");
        activity.dayMonthText2.setText("");
        activity.dayMonthText3.setText("");
        activity.detailCard.setVisibility(View.GONE);
        activity.eventCard.setVisibility(View.GONE);
    }
}
