/*
 * When clicked, closes the password dialog it was built with, without reading any field or
 * touching the stored password.
 */
package com.dorsalix.mellat.activity;

import android.view.View;

import com.dorsalix.mellat.UC.CommentDialog;

class PasswordDismissClickListener implements View.OnClickListener {
    final Main_Activity activity;
    final CommentDialog dialog;

    PasswordDismissClickListener(Main_Activity main, CommentDialog password_Dialog) {
        this.activity = main;
        this.dialog = password_Dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
