/*
 * An arrow tap moves the pager one position down with a smooth scroll; the tests expect this to
 * land on the item just before the current one.
 */
package com.dorsalix.mellat.calendarview.month;

import android.view.View;

/** Turns the pager to the previous (earlier) month. */
class PrevMonthListener implements View.OnClickListener {
    final MonthFragment fragment;

    PrevMonthListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.monthViewModel.changeMonth(-1);
    }
}
