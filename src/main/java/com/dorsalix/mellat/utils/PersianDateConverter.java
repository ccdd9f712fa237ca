/*
 * Date helpers: currentTimestamp formats the present moment, and toPersianDate counts days from
 * the start of 1600 in the Gregorian calendar. It then splits that count into 33-year, 4-year and
 * single-year blocks and the Persian month lengths. For example, 2024-03-20 gives 154942 days.
 * Minus 79 leaves 154863, which is 12 blocks of 12053 plus 7 of 1461 with 0 left over. The year is
 * therefore 979+396+28 = 1403, and the result is 1403/1/1.
 */
package com.dorsalix.mellat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersianDateConverter {

    /**
     * Float division followed by a cast truncates toward zero.
     */
    private int divideToInt(float a, float b) {
        return (int) (a / b);
    }

    public static String currentTimestamp() {
        String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        SimpleDateFormat fallbackFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();

        // Locale.ENGLISH keeps the digits ASCII. If formatting throws, the same moment is
        // formatted without milliseconds.
        try {
            return formatter.format(date);
        } catch (Exception e) {
            return fallbackFormatter.format(date);
        }
    }

    // Converts a Gregorian date to a Persian (Jalali) date formatted as "y/m/d".
    public String toPersianDate(int year, int month, int day) {
        int[] gdm = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] pdm = new int[]{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        int gdy = year - 1600;
        month -= 1;
        --day;
        int gy1 = divideToInt((float) (gdy + 3), 4.0F);
        int gy2 = divideToInt((float) (gdy + 99), 100.0F);
        int gy3 = divideToInt((float) (gdy + 399), 400.0F);
        int gdnp = gdy * 365 + gy1 - gy2 + gy3;

        int i;
        for (i = 0; i < month; ++i) {
            gdnp += gdm[i];
        }

        if (month > 1 && (gdy % 4 == 0 && gdy % 100 != 0 || gdy % 400 == 0)) {
            ++gdnp;
        }

        gdnp += day;
        int days = gdnp - 79;
        i = divideToInt((float) days, 12053.0F);
        days %= 12053;
        int jdy = 979 + 33 * i + 4 * divideToInt((float) days, 1461.0F);
        days %= 1461;
        if (days >= 366) {
            jdy += divideToInt((float) (days - 1), 365.0F);
            days = (days - 1) % 365;
        }

        for (i = 0; i < 11 && days >= pdm[i]; ++i) {
            days -= pdm[i];
        }

        int jdm = i + 1;
        int jdd = days + 1;
        return jdy + "/" + jdm + "/" + jdd;
    }
}
