/*
 * Dismisses the dialog on a click and writes nothing, so the tag keeps its stored values.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

/**
 * Closes the edit-tag dialog without saving.
 */
class TagCancelListener implements View.OnClickListener {
    final TagMessage_Activity activity;
    final CommentDialog dialog;

    TagCancelListener(TagMessage_Activity activity, CommentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
