package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.calendarview.listener.CalendarDayClickCallback;
import com.dorsalix.mellat.calendarview.model.CalendarDay;

class CalendarDayClickListener implements CalendarDayClickCallback {
    final Calendar_Activity activity;

    CalendarDayClickListener(Calendar_Activity calendar_activity) {
        this.activity = calendar_activity;
    }

    @Override
    public void onDayClick(CalendarDay day, View view) {
        // The header is bound before events are shown for the tapped day, and the card that
        // holds it is shown. Unlike selection, any day kind is accepted.
        activity.bindDateHeader(day);
        activity.showEvents(day);
        activity.detailCard.setVisibility(View.VISIBLE);
    }
}
