/*
 * Holds everything a month grid cell needs for one day. The values are fixed when the item is
 * built and read back through getters only, so the flags are worked out by whoever builds the item
 * and are never recomputed here.
 */
package com.dorsalix.mellat.calendarview.model;

/**
 * One day of a month page: the day in the three calendars, its weekday (0 for Saturday) and whether
 * it is today, a holiday (Fridays and official holidays) or has an event.
 */
public class DayItem {
    private final ShamsiDate shamsiDate;
    private final GhamariDate ghamariDate;
    private final MiladiDate miladiDate;
    private final int dayOfWeek;
    private final boolean today;
    private final boolean holiday;
    private final boolean event;

    /**
     * The three dates are stored as passed, not copied. ShamsiDate has setters, so changing a
     * Shamsi date after building the item also changes what getShamsiDate returns.
     */
    public DayItem(ShamsiDate shamsiDate, GhamariDate ghamariDate, MiladiDate miladiDate, int dayOfWeek,
                   boolean today, boolean holiday, boolean event) {
        this.shamsiDate = shamsiDate;
        this.ghamariDate = ghamariDate;
        this.miladiDate = miladiDate;
        this.dayOfWeek = dayOfWeek;
        this.today = today;
        this.holiday = holiday;
        this.event = event;
    }

    public ShamsiDate getShamsiDate() {
        return shamsiDate;
    }

    public GhamariDate getGhamariDate() {
        return ghamariDate;
    }

    public MiladiDate getMiladiDate() {
        return miladiDate;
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
