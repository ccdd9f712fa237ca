/*
 * Formats the activity's toPriceField with a comma every three digits as the user types. Each
 * change strips the commas and regroups the digits from the right. It then writes the result back
 * and puts the caret at the end.
 */
package com.dorsalix.mellat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ToPriceSeparatorWatcher implements TextWatcher {
    final SearchParam_Activity activity;
    /**
     * True while the next onTextChanged is the echo of this watcher's own setText and must be
     * skipped.
     */
    boolean skipNextChange;

    ToPriceSeparatorWatcher(SearchParam_Activity activity) {
        this.activity = activity;
        this.skipNextChange = false;
    }

    /**
     * This method is called after text is changed.
     *
     * @param editable the changed text.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * This method is called before text is changed.
     *
     * @param charSequence the text before changes.
     * @param start        the position in {@code charSequence} where changes start.
     * @param before       the number of symbols in sub-sequence starting from {@code start}
     *                     position that are going to be replaced by new text.
     * @param count        the number of symbols in sub-sequence starting from {@code start}
     *                     position that will replace old text.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * This method is called when text is changed.
     *
     * @param charSequence the changed text.
     * @param start        the position in {@code charSequence} where changes start.
     * @param before       the number of symbols in sub-sequence starting from {@code start}
     *                     position that were replaced by new text.
     * @param count        the number of symbols in sub-sequence starting from {@code start}
     *                     position that replaced old text.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Without this check, the setText below would re-format its own output and call back into
        // this method without end.
        if (skipNextChange) {
            skipNextChange = false;
            return;
        }

        // An exception in formatting or in setting the field is swallowed, and the field keeps
        // what was typed.
        try {
            String originalString = charSequence.toString().replace(",", "");
            // Reversing lets the loop count groups of three from the last digit: "1234567" becomes
            // "7654321", then "765,432,1", and reversed again "1,234,567".
            String reverseString = new StringBuilder(originalString).reverse().toString();

            StringBuilder separatedThousandString = new StringBuilder();

            for (int i = 1; i <= reverseString.length(); i++) {
                separatedThousandString.append(reverseString.charAt(i - 1));
                // The i != length test keeps a comma off the front: "123456" gives "123,456", not
                // ",123,456".
                if (i % 3 == 0 && i != reverseString.length() && i > 0) {
                    separatedThousandString.append(",");
                }
            }

            // The flag is raised before setText because setText calls the field's watchers at
            // once.
            skipNextChange = true;
            activity.toPriceField.setText(separatedThousandString.reverse());
            activity.toPriceField.setSelection(separatedThousandString.length());
        } catch (Exception ignored) {

        }
    }
}
