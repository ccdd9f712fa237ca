/*
 * On a RIGHT edge swipe, opens a light-themed Persian date picker preset to today's Persian date.
 * DateSetFormatListener handles the chosen date and fills the start-date field. Other edges do
 * nothing.
 */
package com.dorsalix.mellat.activity;

import app.listener.OnEdgeListener;

class SwipeRightDatePickerListener implements OnEdgeListener {
    final SearchParam_Activity activity;

    SwipeRightDatePickerListener(SearchParam_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setEdge(Edge edge) {
        switch (edge) {
            case RIGHT:
                // A fresh PersianCalendar supplies today's year, month and day as the dialog's
                // initial selection.
                com.persianmaterial.datetimepicker.utils.PersianCalendar persianCalendar = new com.persianmaterial.datetimepicker.utils.PersianCalendar();

                com.persianmaterial.datetimepicker.date.DatePickerDialog datePickerDialog = com.persianmaterial.datetimepicker.date.DatePickerDialog.newInstance(
                        activity,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay()
                );

                datePickerDialog.setThemeDark(false);

                datePickerDialog.setOnDateSetListener(new DateSetFormatListener(this));

                // The dialog is shown through the activity's fragment manager under a fixed tag.
                datePickerDialog.show(activity.getFragmentManager(), "DatePickerDialog");
                break;

            default:
                break;
        }
    }
}
