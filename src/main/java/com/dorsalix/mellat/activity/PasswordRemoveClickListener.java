/*
 * Click handler that removes the stored password after the user re-enters it. It loads the stored
 * password and salt from a freshly opened MessageStore and verifies the entry the same way the
 * change dialog does. On success it clears both by writing an empty password and a null salt.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.database.MessageStore;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.CryptoHelper;

class PasswordRemoveClickListener implements View.OnClickListener {
    final Main_Activity activity;
    final EditText passwordField;
    final CommentDialog dialog;

    PasswordRemoveClickListener(Main_Activity main, EditText currentPass, CommentDialog password_Dialog) {
        this.activity = main;
        this.passwordField = currentPass;
        this.dialog = password_Dialog;
    }

    @Override
    public void onClick(View view) {
        String passDescField = passwordField.getText().toString();
        activity.database = new MessageStore(activity);
        activity.controller = (Cls_Controller) activity.getApplicationContext();
        activity.database.reopen();
        String password = activity.database.getPassword();
        byte[] tmpSalt = activity.database.getSalt();
        activity.database.close();
        // If exactly one value is empty, the plain-text comparison cannot match, so a toast
        // reports a wrong password and the dialog stays open. If both are non-empty, a salted hash
        // comparison is used instead.
        if ((password.equals("") && !passDescField.equals("")) || (!password.equals("") && passDescField.equals(""))) {
            if (!passDescField.equals(password)) {
                Cls_Controller.showToast(activity, activity.getString(R.string.error_originalpass), Toast.LENGTH_SHORT);
                return;
            }
        } else if (!password.equals("") && !passDescField.equals("") && !CryptoHelper.sha256Salted(passDescField, tmpSalt).equals(password)) {
            Cls_Controller.showToast(activity, activity.getString(R.string.error_originalpass), Toast.LENGTH_SHORT);
            return;
        }
        // With no stored password, nothing is written and no toast is shown, but the dialog still
        // closes.
        if (!password.equals("")) {
            activity.database = new MessageStore(activity.getBaseContext());
            activity.database.reopen();
            activity.database.updatePasswordAndSalt("", null);
            activity.database.close();
            Cls_Controller.showToast(activity, activity.getString(R.string.delete_pass), Toast.LENGTH_SHORT);
        }
        dialog.dismiss();
    }
}
