/*
 * Every conversion goes through an integer Julian day number. Gregorian dates use the standard
 * integer formulas, and Persian dates count days from 1 Farvardin as found by jalaliYear. Hijri
 * dates come from hijriTables; Joda's Islamic chronology gives only a first guess for the reverse
 * lookup, which the tables then check.
 */
package com.dorsalix.mellat.calendarview.converter;

import com.dorsalix.mellat.calendarview.core.DateConverter;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.MiladiDate;

import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Converts between the three calendars through the Julian day number. Persian dates follow the
 * arithmetic Jalali calendar (33-year cycles between the break years); Hijri dates are the ones the
 * app's tables give (DateConverter), so the month pages, the header and the widget agree.
 */
public class CalendarConverter {

    /**
     * Jalali years at which the 33-year leap pattern restarts; jalaliYear counts leap years from
     * one to the next.
     */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /** The Gregorian to Hijri tables, set by CalendarHelper once it has loaded them. */
    public static DateConverter hijriTables;

    static int gregorianToJdn(int y, int m, int d) {
        // The formula relies on integer division truncating toward zero; 2000-01-01 gives 2451545.
        return 1461 * (y + 4800 + (m - 14) / 12) / 4 + 367 * (m - 2 - 12 * ((m - 14) / 12)) / 12
                - 3 * ((y + 4900 + (m - 14) / 12) / 100) / 4 + d - 32075;
    }

    static MiladiDate jdnToGregorian(int jdn) {
        int l = jdn + 68569;
        int n = 4 * l / 146097;
        l -= (146097 * n + 3) / 4;
        int i = 4000 * (l + 1) / 1461001;
        l = l - 1461 * i / 4 + 31;
        int j = 80 * l / 2447;
        int d = l - 2447 * j / 80;
        l = j / 11;
        int m = j + 2 - 12 * l;
        int y = 100 * (n - 49) + i + l;
        return new MiladiDate(y, m, d);
    }

    /** {0 in a leap year, Gregorian year of 1 Farvardin, its day in March}. */
    static int[] jalaliYear(int jy) {
        // Worked through for 1403: the loop sums leap days up to the break at 1210, and n is 193.
        // leapJ and leapG both come to 341, so march is 20. leap is 0, a leap year, and the result
        // is {0, 2024, 20}.
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) break;
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ += 1;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33;
        int leap = (((n + 1) % 33) - 1) % 4;
        // A leap value of 0 marks a leap year; 1 marks the year after one, which jdnToShamsi
        // relies on.
        if (leap == -1) leap = 4;
        return new int[]{leap, gy, march};
    }

    public static boolean isLeapShamsiYear(int year) {
        return jalaliYear(year)[0] == 0;
    }

    public static int shamsiMonthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeapShamsiYear(year) ? 30 : 29;
    }

    static int shamsiToJdn(ShamsiDate date) {
        int[] year = jalaliYear(date.getYear());
        int m = date.getMonth();
        // The days before month m are (m - 1) * 31 up to month 6, then 186 plus 30 per later
        // month; m = 8 gives 7 * 31 - 1 = 216.
        return gregorianToJdn(year[1], 3, year[2]) + (m - 1) * 31 - m / 7 * (m - 7) + date.getDayOfMonth() - 1;
    }

    static ShamsiDate jdnToShamsi(int jdn) {
        // The Persian year is first guessed as the Gregorian year minus 621; the guess is right
        // from 1 Farvardin on and one too high before it.
        int jy = jdnToGregorian(jdn).getYear() - 621;
        int[] year = jalaliYear(jy);
        int k = jdn - gregorianToJdn(year[1], 3, year[2]);
        // k counts days from 1 Farvardin; up to 185 lies in the six 31-day months, so k = 40 is
        // month 2, day 10.
        if (k >= 0) {
            if (k <= 185) return new ShamsiDate(jy, 1 + k / 31, k % 31 + 1);
            k -= 186;
        } else {
            // A negative k falls in the previous year. Adding 179, or 180 when that year was leap,
            // counts from its 1 Mehr; k = -1 gives Esfand 29 or 30.
            jy -= 1;
            k += 179;
            if (year[0] == 1) k += 1;
        }
        return new ShamsiDate(jy, 7 + k / 30, k % 30 + 1);
    }

    public static MiladiDate toMiladiDate(ShamsiDate date) {
        return jdnToGregorian(shamsiToJdn(date));
    }

    public static ShamsiDate toShamsiDate(MiladiDate date) {
        return jdnToShamsi(gregorianToJdn(date.getYear(), date.getMonth(), date.getDay()));
    }

    public static GhamariDate toGhamariDate(MiladiDate date) {
        // hijriTables is null until CalendarHelper loads it, so this call needs that load first.
        return hijriTables.toGhamari(date);
    }

    /** The Gregorian day whose Hijri date (by the tables) is this one: near the chronology's, within a few days. */
    public static MiladiDate toMiladiDate(GhamariDate date) {
        LocalDate estimate = new LocalDate(date.getYear(), date.getMonth(), date.getDay(), IslamicChronology.getInstance())
                .toDateTimeAtStartOfDay().withChronology(ISOChronology.getInstance()).toLocalDate();
        int jdn = gregorianToJdn(estimate.getYear(), estimate.getMonthOfYear(), estimate.getDayOfMonth());
        // Checks the estimate first, then one day on either side, up to five; with no match the
        // estimate itself is returned.
        for (int shift = 0; shift <= 5; shift++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                MiladiDate day = jdnToGregorian(jdn + sign * shift);
                GhamariDate hijri = toGhamariDate(day);
                if (hijri.getYear() == date.getYear() && hijri.getMonth() == date.getMonth() && hijri.getDay() == date.getDay()) {
                    return day;
                }
            }
        }
        return jdnToGregorian(jdn);
    }

    public static ShamsiDate toShamsiDate(GhamariDate date) {
        return toShamsiDate(toMiladiDate(date));
    }
}
