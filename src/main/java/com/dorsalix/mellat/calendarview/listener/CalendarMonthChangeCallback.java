/*
 * Registered through PersianCalendarView.setOnCalendarTypeChangedListener and kept in
 * CalendarHelper.
 */
package com.dorsalix.mellat.calendarview.listener;

import com.dorsalix.mellat.calendarview.core.CalendarType;

/** The calendar type the month pages show was switched. */
public interface CalendarMonthChangeCallback {
    void onMonthChanged(CalendarType type);
}
