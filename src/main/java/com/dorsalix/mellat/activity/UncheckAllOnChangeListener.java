/*
 * Gives single-choice behavior to tag checkboxes added at runtime by TagSaveClickListener. When
 * one is checked, every CheckBoxPreference on the static preferenceScreen whose key appears in the
 * static prefs is unchecked. Returning true then lets the clicked box take the checked value.
 */
package com.dorsalix.mellat.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.util.Map;

class UncheckAllOnChangeListener implements Preference.OnPreferenceChangeListener {
    final TagSaveClickListener parent;

    UncheckAllOnChangeListener(TagSaveClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isChecked = (boolean) newValue;
        if (isChecked) {
            Map<String, ?> keys = PreferenceTag_Activity.prefs.getAll();
            for (String key : keys.keySet()) {
                // Keys are looked up on the shared static screen; missing keys give null and fail
                // the instanceof test.
                Preference pref = PreferenceTag_Activity.preferenceScreen.findPreference(key);
                if (pref instanceof CheckBoxPreference) {
                    CheckBoxPreference chkPref = (CheckBoxPreference) pref;
                    chkPref.setChecked(false);
                }
            }
        }
        return true;
    }
}
