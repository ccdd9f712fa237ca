/*
 * Cancel handler for the add-tag dialog; it dismisses the dialog without saving anything, and the
 * stored parent listener is never used here.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

class TagDialogCancelListener implements  View.OnClickListener{
    final TagAddClickListener parent;
    final CommentDialog dialog;
    TagDialogCancelListener(TagAddClickListener parent, CommentDialog dialog) {
        this.parent = parent;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
