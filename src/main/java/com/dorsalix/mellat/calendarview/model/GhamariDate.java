/*
 * Wraps a year, month and day in CalendarDay and reads back its day field.
 */
package com.dorsalix.mellat.calendarview.model;

/**
 * A Hijri (Ghamari) date.
 */
public class GhamariDate extends CalendarDay {

    public GhamariDate(int year, int month, int day) {
        super(year, month, day);
    }

    public int getDay() {
        return day;
    }
}
