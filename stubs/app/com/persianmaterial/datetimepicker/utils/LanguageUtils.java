/*
 * Stand-in for the Persian material date/time picker library (no registry serves it): writes a
 * text's Latin digits as Persian digits.
 */
package com.persianmaterial.datetimepicker.utils;

public class LanguageUtils {

    public static String getPersianNumbers(String text) {
        StringBuilder persian = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            persian.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return persian.toString();
    }
}
