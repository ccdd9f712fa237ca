/*
 * Handles a calendar day selection. It clears the event text and the three date texts, hides both
 * cards, and rebinds the date header to today when the selected day falls on today's month and
 * day.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.calendarview.listener.CalendarDaySelectCallback;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.CalendarDay;
import com.dorsalix.mellat.calendarview.model.MiladiDate;

class CalendarDaySelectListener implements CalendarDaySelectCallback {
    final Calendar_Activity activity;

    CalendarDaySelectListener(Calendar_Activity calendar_activity) {
        this.activity = calendar_activity;
    }

    @Override
    public void onDaySelected(CalendarDay day) {
        activity.eventText.setText("");
        activity.dayMonthText1.setText("");
        activity.dayMonthText2.setText("");
        activity.dayMonthText3.setText("");
        activity.detailCard.setVisibility(View.GONE);
        activity.eventCard.setVisibility(View.GONE);

        // Only the three date kinds are compared, and the year is not checked, so the same month
        // and day in another year also rebinds the header to today.
        if ((day instanceof GhamariDate || day instanceof ShamsiDate || day instanceof MiladiDate)) {
            if (day.getMonth() == activity.calendar.getToday().getMonth() && day.getDayOfMonth() == activity.calendar.getToday().getDayOfMonth()) {
                activity.bindDateHeader(activity.calendar.getToday());
            }
        }
    }
}
