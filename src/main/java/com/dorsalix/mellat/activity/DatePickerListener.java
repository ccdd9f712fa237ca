package com.dorsalix.mellat.activity;

import app.listener.OnEdgeListener;

/**
 * Reacts to edge swipes on the search screen. Only a right-edge swipe opens the Persian date
 * picker.
 */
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
                com.persianmaterial.datetimepicker.a.b_2 dt = new com.persianmaterial.datetimepicker.a.b_2();
                com.persianmaterial.datetimepicker.date.d_2 ddp = com.persianmaterial.datetimepicker.date.d_2.b(
                        activity,
                        dt.j(),
                        dt.f(),
                        dt.d()
                );
                ddp.a(false);
                // DateSetHandler receives the picked date; the dialog is shown under the tag
                // "DatePickerDialog".
                ddp.a(new DateSetHandler(this));
                ddp.show(activity.getFragmentManager(), "DatePickerDialog");
                break;
            default:
                break;
        }
    }
}
