/*
 * CalendarHelper keeps at most one such callback and hands it out through getDateEventListener.
 */
package com.dorsalix.mellat.calendarview.listener;

import android.view.View;

import com.dorsalix.mellat.calendarview.model.ShamsiDate;

/** A day of the month grid was held down; the day as a Persian date. */
public interface CalendarDateEventCallback {
    void onDateEvent(ShamsiDate date, View view);
}
