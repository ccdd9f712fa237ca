/*
 * Click handler for the change-password dialog's confirm button. It checks the entered current
 * password against the stored one, then checks that the new password matches its confirmation. On
 * success it hashes the new password with fresh salt bytes and writes both through a newly opened
 * MessageStore, then closes the store, dismisses the dialog and shows a toast. A failed check only
 * sets the error text and leaves the dialog open.
 */
package com.dorsalix.mellat.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.database.MessageStore;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.CryptoHelper;

import java.security.NoSuchAlgorithmException;

class PasswordChangeClickListener implements View.OnClickListener {
    final Main_Activity activity;
    final EditText newPasswordField;
    final EditText confirmPasswordField;
    final EditText originalPasswordField;
    final TextView errorView;
    /**
     * Stored password and its salt, as read by the caller; the password is an empty string after a
     * removal, because removal writes "".
     */
    final String storedPassword;
    final byte[] salt;
    final CommentDialog dialog;

    PasswordChangeClickListener(Main_Activity main, EditText new_pass, EditText confirm_Pass, EditText original_Pass,
                                TextView error, String previous_pass, byte[] tmpSalt, CommentDialog password_Dialog) {
        this.activity = main;
        this.newPasswordField = new_pass;
        this.confirmPasswordField = confirm_Pass;
        this.originalPasswordField = original_Pass;
        this.errorView = error;
        this.storedPassword = previous_pass;
        this.salt = tmpSalt;
        this.dialog = password_Dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            String newPassword = newPasswordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            String originalPassword = originalPasswordField.getText().toString();
            // Only the case where both fields are empty is rejected here; if just one is empty,
            // the mismatch check below catches it.
            if (newPassword.equals("") && confirmPassword.equals("")) {
                errorView.setText(activity.getString(R.string.error_newpass));
                return;
            }
            // When exactly one of the stored and entered values is empty, they are compared as
            // plain text. A string never equals one that is empty when it is not, so the entry is
            // rejected. When both are empty, neither branch runs and the check passes.
            if (((storedPassword.equals("") && !originalPassword.equals("")) || !storedPassword.equals("") && originalPassword.equals(""))) {
                if (!originalPassword.equals(storedPassword)) {
                    errorView.setText(activity.getString(R.string.error_originalpass));
                    return;
                }
            } else if (!storedPassword.equals("") && !originalPassword.equals("")) {
                // When both are set, the entry is hashed with the stored salt and compared with
                // the stored hash.
                if (!CryptoHelper.sha256Salted(originalPassword, salt).equals(storedPassword)) {
                    errorView.setText(activity.getString(R.string.error_originalpass));
                    return;
                }
            }
            if (!newPassword.equals(confirmPassword))
                errorView.setText(R.string.settings_pwd_not_equal);
            else {
                errorView.setText("");
                // A new salt is made for each change, and the same bytes are stored beside the
                // hash so later checks can rehash with them.
                byte[] bytes = CryptoHelper.randomIv();
                String str = CryptoHelper.sha256Salted(newPassword, bytes);
                activity.database = new MessageStore(activity.getBaseContext());
                activity.database.reopen();
                activity.database.updatePasswordAndSalt(str, bytes);
                activity.database.close();
                dialog.dismiss();
                Cls_Controller.showToast(activity, activity.getString(R.string.change_pass), Toast.LENGTH_SHORT);
            }
        } catch (NoSuchAlgorithmException e) {
            // A hashing failure is only logged; the dialog stays open and shows no message.
            e.printStackTrace();
        }
    }
}
