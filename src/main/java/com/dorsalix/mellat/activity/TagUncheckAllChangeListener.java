/*
 * Makes the tag checkboxes act as a single choice. Checking one first unchecks every
 * CheckBoxPreference whose key is stored in the shared prefs. Returning true then lets the
 * framework apply the new value, so only the clicked box ends up checked.
 */
package com.dorsalix.mellat.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.util.Map;

class TagUncheckAllChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferenceTag_Activity.TagPreferencesFragment parent;

    TagUncheckAllChangeListener(PreferenceTag_Activity.TagPreferencesFragment parent) {
        this.parent = parent;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isChecked = (boolean) newValue;

        if (isChecked) {
            Map<String, ?> keys = PreferenceTag_Activity.prefs.getAll();
            for (String key : keys.keySet()) {
                // Keys with no matching preference give null and are skipped by the instanceof
                // test.
                Preference pref = parent.findPreference(key);
                if (pref instanceof CheckBoxPreference) {
                    CheckBoxPreference chkPref = (CheckBoxPreference) pref;
                    chkPref.setChecked(false);
                }
            }
        }

        return true;
    }
}
