/*
 * Holds a Persian year, month and day that, unlike the other two date types, can be changed in
 * place.
 */
package com.dorsalix.mellat.calendarview.model;

/**
 * A Persian (Shamsi) date.
 */
public class ShamsiDate extends CalendarDay {

    public ShamsiDate(int year, int month, int day) {
        super(year, month, day);
    }

    public int getDay() {
        return day;
    }

    /**
     * Each setter stores the value as given, with no range check.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDayOfMonth(int day) {
        this.day = day;
    }
}
