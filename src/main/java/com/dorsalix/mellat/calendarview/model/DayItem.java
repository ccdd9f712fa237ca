package com.dorsalix.mellat.calendarview.model;

/**
 * One day of a month page: the day in the three calendars, its weekday (0 for Saturday) and whether
 * it is today, a holiday (Fridays and official holidays) or has an event.
 */
public class DayItem {
    private final CalendarDate2 date2;
    private final CalendarDate date;
    private final CalendarDayKindC kind;
    private final int dayOfWeek;
    private final boolean today;
    private final boolean holiday;
    private final boolean event;

    public DayItem(CalendarDate2 date2, CalendarDate date, CalendarDayKindC kind, int dayOfWeek,
                   boolean today, boolean holiday, boolean event) {
        this.date2 = date2;
        this.date = date;
        this.kind = kind;
        this.dayOfWeek = dayOfWeek;
        this.today = today;
        this.holiday = holiday;
        this.event = event;
    }

    public CalendarDate2 getDate2() {
        return date2;
    }

    public CalendarDate getDate() {
        return date;
    }

    public CalendarDayKindC getKind() {
        return kind;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isEvent() {
        return event;
    }
}
