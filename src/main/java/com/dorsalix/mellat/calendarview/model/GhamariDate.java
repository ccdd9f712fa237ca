package com.dorsalix.mellat.calendarview.model;

/**
 * A Hijri (Ghamari) date.
 */
public class CalendarDate extends CalendarDay {

    public CalendarDate(int year, int month, int day) {
        super(year, month, day);
    }

    public int getDay() {
        return day;
    }
}
