/*
 * PersianCalendarView.setOnDayClickedListener stores one in the shared CalendarHelper, replacing
 * any earlier one.
 */
package com.dorsalix.mellat.calendarview.listener;

import android.view.View;

import com.dorsalix.mellat.calendarview.model.CalendarDay;

/** A day of the month grid was tapped; the day is in the calendar the grid shows. */
public interface CalendarDayClickCallback {
    void onDayClick(CalendarDay day, View view);
}
