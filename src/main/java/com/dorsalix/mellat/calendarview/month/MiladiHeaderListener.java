/*
 * A header tap first stores the Gregorian choice in ConfigPrefs and hands it to the page's
 * dispatchCalendarType. The pager then notifies all observing pages, so every page reloads, not
 * only the one tapped.
 */
package com.dorsalix.mellat.calendarview.month;

import android.view.View;

import com.dorsalix.mellat.calendarview.core.CalendarType;

import app.security.ConfigPrefs;

/** Switches the month pages to the Gregorian calendar, which is kept for the next time. */
class MiladiHeaderListener implements View.OnClickListener {
    final MonthFragment fragment;

    MiladiHeaderListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ConfigPrefs.setCalendarType(view.getContext(), CalendarType.MILADI);
        fragment.dispatchCalendarType(CalendarType.MILADI);
        fragment.monthViewModel.notifyTypeChanged();
    }
}
