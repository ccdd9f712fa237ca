/*
 * Holds a Gregorian year, month and day, built either directly or from a java.util.Calendar.
 */
package com.dorsalix.mellat.calendarview.model;

import java.util.Calendar;

/**
 * A Gregorian (Miladi) date.
 */
public class MiladiDate extends CalendarDay {

    public MiladiDate(int year, int month, int day) {
        super(year, month, day);
    }

    public MiladiDate(Calendar calendar) {
        // Calendar.MONTH counts from zero, so March (2) is stored here as month 3.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getDay() {
        return day;
    }
}
