/*
 * Reformats the text of SearchParam_Activity's fromPriceField, adding a comma every three digits
 * from the right as the user types. The field is rewritten from inside onTextChanged, and
 * skipNextChange makes the watcher ignore the change that rewrite causes.
 */
package com.dorsalix.mellat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ThousandSeparatorWatcher implements TextWatcher {
	final SearchParam_Activity activity;

	// set before our own setText so that the change it causes is ignored
	boolean skipNextChange;

	ThousandSeparatorWatcher(SearchParam_Activity activity) {
		this.activity = activity;
		this.skipNextChange = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (skipNextChange) {
			skipNextChange = false;
			return;
		}

		try {
			// Existing commas are removed, then the digits are regrouped from the right. For
			// example, "1234567" reverses to "7654321", becomes "765,432,1", and reverses back to
			// "1,234,567". For "123456", no comma is added after the last group, giving "123,456".
			String originalString = s.toString().replace(",", "");
			String reversedString = (new StringBuilder(originalString)).reverse().toString();
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= reversedString.length(); i++) {
				sb.append(reversedString.charAt(i - 1));
				if (i % 3 == 0 && i != reversedString.length() && i > 0) {
					sb.append(",");
				}

			}
			this.skipNextChange = true;
			activity.fromPriceField.setText((sb.reverse()));
			// Puts the cursor at the end and clears any error. Exceptions during formatting are
			// ignored.
			activity.fromPriceField.setSelection(sb.length());
			activity.fromPriceField.setError(null);
		} catch (Exception e) {
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
