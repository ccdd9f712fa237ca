/*
 * Adds no behaviour to the platform SwitchPreference; only the attribute constructor exists, so it
 * is built through preference XML inflation, which passes attributes.
 */
package com.dorsalix.mellat.UC;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * The settings screens' on/off switch, a platform switch preference (the screens use the platform
 * PreferenceFragment).
 */
public class SwitchPreferenceCompat extends SwitchPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
