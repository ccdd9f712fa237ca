/*
 * Click handler for a comment dialog's dismiss button. It only closes the dialog and saves
 * nothing.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

class DismissClickListener implements View.OnClickListener {
    final SearchResult_Activity activity;
    final CommentDialog dialog;

    DismissClickListener(SearchResult_Activity activity, CommentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
