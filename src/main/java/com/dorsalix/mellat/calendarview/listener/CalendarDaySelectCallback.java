/*
 * CalendarHelper keeps one through setOnDaySelectListener; a later call replaces the earlier one.
 */
package com.dorsalix.mellat.calendarview.listener;

import com.dorsalix.mellat.calendarview.model.CalendarDay;

/** A day was selected by the calendar itself, such as today when the calendar returns to it. */
public interface CalendarDaySelectCallback {
    void onDaySelected(CalendarDay day);
}
