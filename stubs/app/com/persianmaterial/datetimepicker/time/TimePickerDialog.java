/*
 * Stand-in for the Persian material date/time picker library (no registry serves it): a dialog
 * that picks an hour and a minute and hands them to its listener.
 */
package com.persianmaterial.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private DialogInterface.OnCancelListener cancelListener;
    private int hour;
    private int minute;
    private boolean is24HourMode;
    private boolean themeDark;
    RadialPickerLayout pickers;
    NumberPicker hourPicker;
    NumberPicker minutePicker;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pickers = new RadialPickerLayout(getActivity());
        hourPicker = new NumberPicker(getActivity());
        hourPicker.setMinValue(is24HourMode ? 0 : 1);
        hourPicker.setMaxValue(is24HourMode ? 23 : 12);
        hourPicker.setValue(is24HourMode ? hour : (hour + 11) % 12 + 1);
        minutePicker = new NumberPicker(getActivity());
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        return new AlertDialog.Builder(getActivity(), themeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(pickers)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            int hourOfDay = hourPicker.getValue();
                            // With is24HourMode false this stub offers no AM/PM choice: the half
                            // of the day comes from the hour it opened with, so opened at 15
                            // (shown as 3) and set to 4 it reports 16; the library's radial picker
                            // lets the user switch AM/PM.
                            if (!is24HourMode) hourOfDay = hourOfDay % 12 + (hour >= 12 ? 12 : 0);
                            listener.onTimeSet(pickers, hourOfDay, minutePicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
