/*
 * Stand-in for the Persian material date/time picker library (no registry serves it): the view
 * the time picker hands to its listener.
 */
package com.persianmaterial.datetimepicker.time;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An empty LinearLayout in this stub, unlike the library's view, which draws a clock face.
 */
public class RadialPickerLayout extends LinearLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
