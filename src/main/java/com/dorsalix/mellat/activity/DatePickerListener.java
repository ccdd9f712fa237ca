/*
 * Reacts to edge swipes from the search parameter screen. A right-edge swipe opens a light-themed
 * Persian-calendar date picker set to today's Persian date, and every other edge is ignored. The
 * picker is built with the activity, then given a DateSetHandler that wraps this listener.
 */
package com.dorsalix.mellat.activity;

import app.listener.OnEdgeListener;

class DatePickerListener implements OnEdgeListener {

    final
    SearchParam_Activity activity;

    DatePickerListener(SearchParam_Activity activity) {
        this.activity = activity;
    }


    @Override
    public void setEdge(Edge edge) {

        switch (edge) {
            case RIGHT:
                //Right Edge Swipe
                com.persianmaterial.datetimepicker.utils.PersianCalendar dt = new com.persianmaterial.datetimepicker.utils.PersianCalendar();
                // A new PersianCalendar is made on each swipe, so the picker always opens on the
                // current date.
                com.persianmaterial.datetimepicker.date.DatePickerDialog ddp = com.persianmaterial.datetimepicker.date.DatePickerDialog.newInstance(
                        activity,
                        dt.getPersianYear(),
                        dt.getPersianMonth(),
                        dt.getPersianDay()
                );
                ddp.setThemeDark(false);
                ddp.setOnDateSetListener(new DateSetHandler(this));
                ddp.show(activity.getFragmentManager(), "DatePickerDialog");
                break;
            default:
                break;
        }
    }
}
