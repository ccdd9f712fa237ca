/*
 * Stand-in for the Persian material date/time picker library (no registry serves it): a Gregorian
 * calendar that also reads its date in the Persian (Jalali) calendar. Written for this project from
 * its callers; the conversion is the app's own (CalendarConverter, the arithmetic Jalali calendar).
 */
package com.persianmaterial.datetimepicker.utils;

import com.dorsalix.mellat.calendarview.converter.CalendarConverter;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.MiladiDate;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    /** Now, in the default time zone. */
    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toPersian().getYear();
    }

    /** The Persian month, 0 for Farvardin to 11 for Esfand. */
    public int getPersianMonth() {
        return toPersian().getMonth() - 1;
    }

    public int getPersianDay() {
        return toPersian().getDayOfMonth();
    }

    private ShamsiDate toPersian() {
        return CalendarConverter.toShamsiDate(new MiladiDate(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    /** The days of a Persian month (month 1 to 12): 31 for the first six, 30 then, Esfand 29 or 30. */
    public static int daysInMonth(int persianYear, int month) {
        return CalendarConverter.shamsiMonthLength(persianYear, month);
    }
}
