/*
 * Writes a date chosen in the Persian date picker into the search screen's start-date field as
 * yy/MM/dd, and clears any error shown on that field.
 */
package com.dorsalix.mellat.activity;

class DateSetFormatListener implements com.persianmaterial.datetimepicker.date.DatePickerDialog.OnDateSetListener {
final SwipeRightDatePickerListener parent;

    DateSetFormatListener(SwipeRightDatePickerListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(com.persianmaterial.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added; month and day are zero-padded to two
        // digits.
        String monthText = String.valueOf(monthOfYear + 1);
        String dayText = String.valueOf(dayOfMonth);
        if (monthOfYear + 1 < 10) {
            monthText = "0" + (monthOfYear + 1);
        }
        if (dayOfMonth < 10) {
            dayText = "0" + dayOfMonth;
        }
        String date = year + "/" + monthText + "/" + dayText;
        // Drops the first two year digits; for example, 1402 with month index 4 and day 9 gives
        // 1402/05/09, then 02/05/09.
        parent.activity.startDateField.setText(date.substring(2, 10));
        parent.activity.startDateField.setError(null);
    }
}
