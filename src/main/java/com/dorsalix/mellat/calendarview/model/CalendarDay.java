/*
 * Common base of the Persian, Hijri and Gregorian date types, so helpers and the month grid read
 * any date alike; getMonthName indexes by month - 1.
 */
package com.dorsalix.mellat.calendarview.model;

/**
 * A day in one of the three calendars: its year, its month (1-based) and its day of the month.
 */
public abstract class CalendarDay {
    protected int year;
    protected int month;
    protected int day;

    protected CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }
}
