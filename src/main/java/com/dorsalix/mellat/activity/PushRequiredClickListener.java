/*
 * Keeps at least one of the SMS and push switches on. When a click leaves both unchecked, it shows
 * an error dialog and turns the push switch back on.
 */
package com.dorsalix.mellat.activity;

import android.preference.Preference;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;

class PushRequiredClickListener implements Preference.OnPreferenceClickListener {
final Preferences_Activity.SettingsFragment parent;

    PushRequiredClickListener(Preferences_Activity.SettingsFragment parent) {
        this.parent = parent;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Reads the switches' current states, so it relies on the click having already toggled the
        // preference. It returns true in both cases.
        if (!parent.smsSwitch.isChecked() && !parent.pushSwitch.isChecked()) {
            Cls_Controller.showDialog(parent.getActivity()
                    , parent.getActivity().getString(R.string.error_dataentry_header)
                    , parent.getActivity().getString(R.string.error_Switch_PUSH)
                    , 1);
            parent.pushSwitch.setChecked(true);
            return true;
        }
        return true;
    }
}
