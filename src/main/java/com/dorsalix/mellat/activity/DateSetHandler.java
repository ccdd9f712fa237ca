/*
 * Formats the date the Persian picker reports and writes it into the parent activity's end-date
 * field, clearing any error shown there.
 */
package com.dorsalix.mellat.activity;

/**
 * Writes the end date picked in the Persian date picker into the search form as yy/MM/dd, the
 * twin of DateSetFormatListener, which writes the start date.
 */
class DateSetHandler implements com.persianmaterial.datetimepicker.date.DatePickerDialog.OnDateSetListener {
    final DatePickerListener parent;

    DateSetHandler(DatePickerListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(com.persianmaterial.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker counts months from zero, so one is added before padding to two digits.
        String monthText = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
        String dayText = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
        String date = year + "/" + monthText + "/" + dayText;
        // Cutting characters 2 to 10 drops the century and assumes a four-digit year: 1402, month
        // 0, day 5 gives 1402/01/05, then 02/01/05.
        parent.activity.endDateField.setText(date.substring(2, 10));
        parent.activity.endDateField.setError(null);
    }
}
