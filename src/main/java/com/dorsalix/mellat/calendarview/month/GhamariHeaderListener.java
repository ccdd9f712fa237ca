/*
 * A header tap first stores the Hijri choice in ConfigPrefs and passes it to the page's
 * dispatchCalendarType. It then asks the pager to notify every observing page, so all pages reload
 * rather than only the tapped one.
 */
package com.dorsalix.mellat.calendarview.month;

import android.view.View;

import com.dorsalix.mellat.calendarview.core.CalendarType;

import app.security.ConfigPrefs;

/** Switches the month pages to the Hijri calendar, which is kept for the next time. */
class GhamariHeaderListener implements View.OnClickListener {
    final MonthFragment fragment;

    GhamariHeaderListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ConfigPrefs.setCalendarType(view.getContext(), CalendarType.GHAMARI);
        fragment.dispatchCalendarType(CalendarType.GHAMARI);
        fragment.monthViewModel.notifyTypeChanged();
    }
}
