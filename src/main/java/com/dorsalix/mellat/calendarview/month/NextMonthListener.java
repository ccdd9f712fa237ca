/*
 * An arrow tap moves the pager one position up, with a smooth scroll, through the page's
 * monthViewModel.
 */
package com.dorsalix.mellat.calendarview.month;

import android.view.View;

/** Turns the pager to the next month. */
class NextMonthListener implements View.OnClickListener {
    final MonthFragment fragment;

    NextMonthListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.monthViewModel.changeMonth(1);
    }
}
