package com.dorsalix.mellat.activity;

import app.listener.OnEdgeListener;

/**
 * A right-edge swipe opens the date picker for the start date. Other edges are ignored.
 */
class SwipeRightDatePickerListener implements OnEdgeListener {
    final SearchParam_Activity activity;

    SwipeRightDatePickerListener(SearchParam_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setEdge(Edge edge) {
        switch (edge) {
            case RIGHT:
                com.persianmaterial.datetimepicker.a.b_2 persianCalendar = new com.persianmaterial.datetimepicker.a.b_2();

                com.persianmaterial.datetimepicker.date.d_2 datePickerDialog = com.persianmaterial.datetimepicker.date.d_2.b(
                        activity,
                        persianCalendar.j(),
                        persianCalendar.f(),
                        persianCalendar.d()
                );

                datePickerDialog.a(false);

                // The picked date is written to startDateField as a two-digit-year string.
                datePickerDialog.a(new DateSetFormatListener(this));

                // Shown through the activity's fragment manager under the tag "DatePickerDialog".
                datePickerDialog.show(activity.getFragmentManager(), "DatePickerDialog");
                break;

            default:
                break;
        }
    }
}
