/*
 * Serves the calendar view, its month adapter and the converter from one shared object per
 * application context. Construction loads the Hijri tables into CalendarConverter and reads the
 * event list once. getShamsiMonthDays, getGhamariMonthDays and getMiladiMonthDays build a page by
 * passing every day through dayItem, which marks today, holidays and events. Name and number
 * helpers render dates with Persian digits and the resource string arrays.
 */
package com.dorsalix.mellat.calendarview;

import android.content.Context;
import android.text.TextUtils;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.converter.CalendarConverter;
import com.dorsalix.mellat.calendarview.core.DateConverter;
import com.dorsalix.mellat.calendarview.listener.CalendarDateEventCallback;
import com.dorsalix.mellat.calendarview.listener.CalendarDayClickCallback;
import com.dorsalix.mellat.calendarview.listener.CalendarDaySelectCallback;
import com.dorsalix.mellat.calendarview.listener.CalendarMonthChangeCallback;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.CalendarDay;
import com.dorsalix.mellat.calendarview.model.MiladiDate;
import com.dorsalix.mellat.calendarview.model.CalendarEvent;
import com.dorsalix.mellat.calendarview.model.DayItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The calendar's handler: today, names and formats of the three calendars, the days of a month page,
 * the events of a day (R.raw.calendar_events) and the listeners of the calendar view.
 */
public class CalendarHelper {
    /**
     * The single shared object; it is replaced whenever getInstance sees another application
     * context.
     */
    private static CalendarHelper instance;
    private final Context context;
    private final List<CalendarEvent> events = new ArrayList<>();
    /**
     * False until setEventsEnabled(true) is called; while false, dayItem reports no event on any
     * day.
     */
    private boolean eventsEnabled;
    private CalendarDaySelectCallback daySelectListener;
    private CalendarMonthChangeCallback calendarTypeListener;
    private CalendarDayClickCallback dayEventListener;
    private CalendarDateEventCallback dateEventListener;

    private CalendarHelper(Context context) {
        this.context = context;
        // The tables are loaded first so that CalendarConverter.toGhamariDate works for anything
        // this object computes.
        loadHijriTables();
        loadEvents();
    }

    /** Reads the Hijri tables as last stored: shipped, or synced from the server since. */
    public void loadHijriTables() {
        CalendarConverter.hijriTables = new DateConverter(context);
    }

    public static synchronized CalendarHelper getInstance(Context context) {
        // The stored context is the application context, so this comparison rebuilds the object
        // only when the application context changes, not once per activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CalendarHelper(context.getApplicationContext());
        }
        return instance;
    }

    private void loadEvents() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.calendar_events), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = TextUtils.split(line, ",");
                if (parts.length < 4 || line.startsWith("#")) continue;
                events.add(new CalendarEvent(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        parts[3].trim(), parts[2].trim().equals("1")));
            }
        } catch (Exception e) {
            // A bad number or a read failure ends loading; the events read before it stay in the
            // list.
            e.printStackTrace();
        }
    }

    public Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** Today as a Persian date, a new object on each call. */
    public ShamsiDate getToday() {
        return CalendarConverter.toShamsiDate(new MiladiDate(toCalendar(new Date())));
    }

    public String toPersianDigits(String text) {
        StringBuilder persian = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each ASCII digit is shifted onto the Extended Arabic-Indic digits starting at
            // U+06F0, so '7' becomes U+06F7; other characters pass through unchanged.
            persian.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return persian.toString();
    }

    public String toPersianDigits(int number) {
        return toPersianDigits(String.valueOf(number));
    }

    /**
     * Only Persian digits are applied; no grouping separators are added, so 1403 stays four
     * digits.
     */
    public String formatNumber(int number) {
        return toPersianDigits(number);
    }

    /** The month's name in the calendar of the day's own type. */
    public String getMonthName(CalendarDay day) {
        int names = day instanceof GhamariDate ? R.array.calendar_months_ghamari
                : day instanceof MiladiDate ? R.array.calendar_months_miladi : R.array.calendar_months_shamsi;
        // Months are 1-based, so month 1 reads index 0; month - 1 must be a valid index of the
        // chosen array.
        return context.getResources().getStringArray(names)[day.getMonth() - 1];
    }

    /**
     * Anything that is neither Gregorian nor Hijri is taken as Persian.
     */
    private MiladiDate toGregorian(CalendarDay day) {
        if (day instanceof MiladiDate) return (MiladiDate) day;
        if (day instanceof GhamariDate) return CalendarConverter.toMiladiDate((GhamariDate) day);
        return CalendarConverter.toMiladiDate((ShamsiDate) day);
    }

    /** 0 for Saturday to 6 for Friday. */
    private int weekDay(MiladiDate day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so % 7 turns Saturday into 0 while
        // Friday stays 6; Tuesday, 3, stays 3.
        return calendar.get(Calendar.DAY_OF_WEEK) % 7;
    }

    public String getWeekDayName(CalendarDay day) {
        return context.getResources().getStringArray(R.array.calendar_week_days)[weekDay(toGregorian(day))];
    }

    public String getShamsiPrefix(ShamsiDate day) {
        return getWeekDayName(day);
    }

    public String formatMiladiDate(CalendarDay day) {
        MiladiDate gregorian = toGregorian(day);
        // The result is the day, the Gregorian month name and the year, with both numbers in
        // Persian digits.
        return formatNumber(gregorian.getDay()) + " " + getMonthName(gregorian) + " " + formatNumber(gregorian.getYear());
    }

    public String formatGhamariDate(CalendarDay day) {
        GhamariDate hijri = day instanceof GhamariDate ? (GhamariDate) day : CalendarConverter.toGhamariDate(toGregorian(day));
        return formatNumber(hijri.getDay()) + " " + getMonthName(hijri) + " " + formatNumber(hijri.getYear());
    }

    /** The month name of a date in its own calendar. */
    public String formatDate(CalendarDay day) {
        return getMonthName(day);
    }

    public List<CalendarEvent> getEvents(ShamsiDate day) {
        List<CalendarEvent> dayEvents = new ArrayList<>();
        for (CalendarEvent event : events) {
            // Events match by Persian month and day only, so each one recurs every year.
            if (event.isOn(day)) dayEvents.add(event);
        }
        return dayEvents;
    }

    public void setEventsEnabled(boolean enabled) {
        this.eventsEnabled = enabled;
    }

    private DayItem dayItem(MiladiDate gregorian, MiladiDate today) {
        ShamsiDate shamsi = CalendarConverter.toShamsiDate(gregorian);
        int weekDay = weekDay(gregorian);
        List<CalendarEvent> events = getEvents(shamsi);
        boolean hasEvent = eventsEnabled && !events.isEmpty();
        // Friday, index 6, is always a holiday, and any holiday event marks the day too. Holidays
        // count even while events are disabled.
        boolean holiday = weekDay == 6;
        for (CalendarEvent event : events) holiday |= event.isHoliday();
        // Today is matched field by field on the Gregorian date, not by object identity.
        boolean isToday = gregorian.getYear() == today.getYear() && gregorian.getMonth() == today.getMonth()
                && gregorian.getDay() == today.getDay();
        return new DayItem(shamsi, CalendarConverter.toGhamariDate(gregorian), gregorian, weekDay, isToday, holiday, hasEvent);
    }

    /** {year, month 1 to 12} of the month offset months before the given one (month 1 to 12). */
    private static int[] monthBefore(int year, int month, int offset) {
        // Worked through: year 1403, month 2 and offset 3 give month -2. The year stays 1403
        // because -2 / 12 is 0, and -2 % 12 is -2. So the year becomes 1402 and month 10, returned
        // as {1402, 11}. A negative offset moves forward: month 12 with offset -1 returns {year +
        // 1, 1}.
        month = month - offset - 1;
        year += month / 12;
        month %= 12;
        if (month < 0) {
            year--;
            month += 12;
        }
        return new int[]{year, month + 1};
    }

    /** The days of the Persian month offset months before today's. */
    public List<DayItem> getShamsiMonthDays(int offset) {
        // Offset 0 is the current Persian month; positive offsets go back in time.
        ShamsiDate today = getToday();
        int[] yearMonth = monthBefore(today.getYear(), today.getMonth(), offset);
        int year = yearMonth[0];
        int month = yearMonth[1];
        MiladiDate todayGregorian = CalendarConverter.toMiladiDate(today);
        List<DayItem> days = new ArrayList<>();
        // The month length comes from the Jalali arithmetic, so Esfand has 30 days only in leap
        // years.
        for (int day = 1; day <= CalendarConverter.shamsiMonthLength(year, month); day++) {
            days.add(dayItem(CalendarConverter.toMiladiDate(new ShamsiDate(year, month, day)), todayGregorian));
        }
        return days;
    }

    /** The days of the Hijri month offset months before the one of todayMiladi. */
    public List<DayItem> getGhamariMonthDays(int offset, MiladiDate todayMiladi) {
        // Hijri month lengths come from the tables. So the page walks Gregorian days from the
        // month's first day and stops at the first day the tables put in another month, with 30
        // days as the upper bound.
        GhamariDate today = CalendarConverter.toGhamariDate(todayMiladi);
        int[] yearMonth = monthBefore(today.getYear(), today.getMonth(), offset);
        int month = yearMonth[1];
        MiladiDate first = CalendarConverter.toMiladiDate(new GhamariDate(yearMonth[0], month, 1));
        List<DayItem> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(first.getYear(), first.getMonth() - 1, first.getDay());
        for (int i = 0; i < 30; i++) {
            MiladiDate day = new MiladiDate(calendar);
            if (CalendarConverter.toGhamariDate(day).getMonth() != month) break;
            days.add(dayItem(day, todayMiladi));
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    /** The days of the Gregorian month offset months before the one of todayMiladi. */
    public List<DayItem> getMiladiMonthDays(int offset, MiladiDate todayMiladi) {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 before going back makes the walk below start on the month's first day; it
        // ends when Calendar rolls into the next month.
        calendar.set(todayMiladi.getYear(), todayMiladi.getMonth() - 1, 1);
        calendar.add(Calendar.MONTH, -offset);
        int month = calendar.get(Calendar.MONTH);
        List<DayItem> days = new ArrayList<>();
        while (calendar.get(Calendar.MONTH) == month) {
            days.add(dayItem(new MiladiDate(calendar), todayMiladi));
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Each listener slot holds one callback; a later set replaces the earlier one, and each getter
     * returns null until its slot is set.
     */
    public void setOnDaySelectListener(CalendarDaySelectCallback listener) {
        this.daySelectListener = listener;
    }

    public CalendarDaySelectCallback getDaySelectListener() {
        return daySelectListener;
    }

    public void setCalendarTypeListener(CalendarMonthChangeCallback listener) {
        this.calendarTypeListener = listener;
    }

    public CalendarMonthChangeCallback getCalendarTypeListener() {
        return calendarTypeListener;
    }

    public void setDayEventListener(CalendarDayClickCallback listener) {
        this.dayEventListener = listener;
    }

    public CalendarDayClickCallback getDayEventListener() {
        return dayEventListener;
    }

    public CalendarDateEventCallback getDateEventListener() {
        return dateEventListener;
    }
}
