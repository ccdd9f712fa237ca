/*
 * Tapping the Persian header writes that type to ConfigPrefs before anything reloads and passes it
 * to this page's dispatchCalendarType. MonthViewModel then notifies every observing page.
 */
package com.dorsalix.mellat.calendarview.month;

import android.view.View;

import com.dorsalix.mellat.calendarview.core.CalendarType;

import app.security.ConfigPrefs;

/** Switches the month pages to the Persian calendar, which is kept for the next time. */
class ShamsiHeaderListener implements View.OnClickListener {
    final MonthFragment fragment;

    ShamsiHeaderListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ConfigPrefs.setCalendarType(view.getContext(), CalendarType.SHAMSI);
        fragment.dispatchCalendarType(CalendarType.SHAMSI);
        fragment.monthViewModel.notifyTypeChanged();
    }
}
