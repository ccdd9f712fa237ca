package com.dorsalix.mellat.calendarview.listener;

import android.view.View;

import com.dorsalix.mellat.calendarview.model.CalendarDate2;

/** A day of the month grid was held down; the day as a Persian date. */
public interface CalendarDateEventCallback {
    void onDateEvent(CalendarDate2 date, View view);
}
