/*
 * Guards the push switch and mirrors its value onto three dependent switches.
 */
package com.dorsalix.mellat.activity;

import android.preference.Preference;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;

class ToggleDependentPrefsListener implements Preference.OnPreferenceChangeListener {
    final Preferences_Activity.SettingsFragment parent;

    ToggleDependentPrefsListener(Preferences_Activity.SettingsFragment parent) {
        this.parent = parent;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Turning push off while SMS is already off shows the error dialog and returns false. The
        // change is rejected and push stays on.
        if (!parent.smsSwitch.isChecked() && !(boolean) newValue) {
            Cls_Controller.showDialog(parent.getActivity()
                    , parent.getActivity().getString(R.string.error_dataentry_header)
                    , parent.getActivity().getString(R.string.error_Switch_PUSH)
                    , 1);
            return false;
        }
        // Otherwise the new value sets both the checked and the enabled state of the image,
        // message and other-message switches; for example, turning push off unchecks and greys out
        // all three.
        parent.imageSwitch.setChecked((boolean) newValue);
        parent.messageSwitch.setChecked((boolean) newValue);
        parent.otherMessageSwitch.setChecked((boolean) newValue);

        parent.imageSwitch.setEnabled((boolean) newValue);
        parent.messageSwitch.setEnabled((boolean) newValue);
        parent.otherMessageSwitch.setEnabled((boolean) newValue);
        return true;
    }
}
