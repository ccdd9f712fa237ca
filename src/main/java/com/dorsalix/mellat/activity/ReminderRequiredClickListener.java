/*
 * Applies the same guard as the push switch. When both switches end up off, it shows the error
 * dialog and re-checks the SMS switch instead.
 */
package com.dorsalix.mellat.activity;

import android.preference.Preference;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;

class ReminderRequiredClickListener implements Preference.OnPreferenceClickListener {
	final Preferences_Activity.SettingsFragment parent;

	ReminderRequiredClickListener(Preferences_Activity.SettingsFragment parent) {
		this.parent = parent;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returns true in both cases, marking the click as handled.
		if (!parent.smsSwitch.isChecked() && !parent.pushSwitch.isChecked()) {
			Cls_Controller.showDialog(parent.getActivity()
					, parent.getActivity().getString(R.string.error_dataentry_header)
					, parent.getActivity().getString(R.string.error_Switch_PUSH)
					, 1);
			parent.smsSwitch.setChecked(true);
			return true;
		}
		return true;
	}
}
