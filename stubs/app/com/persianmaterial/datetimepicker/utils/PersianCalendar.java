/*
 * Stand-in for the Persian material date/time picker library (no registry serves it): a Gregorian
 * calendar that also reads its date in the Persian (Jalali) calendar. Written for this project from
 * its callers; the conversion is the arithmetic Jalali calendar (33-year cycles between the
 * published break years).
 */
package com.persianmaterial.datetimepicker.utils;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /** Now, in the default time zone. */
    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    /** The Persian month, 0 for Farvardin to 11 for Esfand. */
    public int getPersianMonth() {
        return toPersian()[1] - 1;
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    private int[] toPersian() {
        return fromJulianDay(julianDay(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    /** The days of a Persian month (month 1 to 12): 31 for the first six, 30 then, Esfand 29 or 30. */
    public static int daysInMonth(int persianYear, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return leapState(persianYear)[0] == 0 ? 30 : 29;
    }

    /** {years since the last leap year (0 in a leap year), Gregorian year of 1 Farvardin, its day in March}. */
    private static int[] leapState(int persianYear) {
        int gy = persianYear + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (persianYear < jm) break;
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = persianYear - jp;
        leapJ += n / 33 * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ += 1;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33;
        int leap = (((n + 1) % 33) - 1) % 4;
        if (leap == -1) leap = 4;
        return new int[]{leap, gy, march};
    }

    static int julianDay(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    private static int gregorianYear(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = (j % 1461) / 4 * 5 + 308;
        int gm = (i / 153) % 12 + 1;
        return j / 1461 - 100100 + (8 - gm) / 6;
    }

    static int[] fromJulianDay(int jdn) {
        int jy = gregorianYear(jdn) - 621;
        int[] state = leapState(jy);
        int k = jdn - julianDay(state[1], 3, state[2]);
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (state[0] == 1) k += 1;
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }
}
