/*
 * One entry of the event list CalendarHelper reads. Events carry no year, so isOn matches the same
 * Persian month and day every year, and isHoliday makes dayItem mark that day a holiday.
 */
package com.dorsalix.mellat.calendarview.model;

/**
 * An event of a Persian day of the year, such as a holiday.
 */
public class CalendarEvent {
    private final int month;
    private final int day;
    private final String title;
    private final boolean holiday;

    public CalendarEvent(int month, int day, String title, boolean holiday) {
        this.month = month;
        this.day = day;
        this.title = title;
        this.holiday = holiday;
    }

    public boolean isOn(ShamsiDate date) {
        return date.getMonth() == month && date.getDayOfMonth() == day;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHoliday() {
        return holiday;
    }
}
