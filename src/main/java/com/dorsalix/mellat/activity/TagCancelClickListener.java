/*
 * Handles the tag dialog's cancel button. It dismisses the dialog without saving anything, then
 * hides the keyboard through the owning PreferenceTag_Activity.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

class TagCancelClickListener implements View.OnClickListener {
    final CommentDialog dialog;
    final TagDialogClickListener parent;

    TagCancelClickListener(TagDialogClickListener parent, CommentDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.activity.hideKeyboard();
    }
}
