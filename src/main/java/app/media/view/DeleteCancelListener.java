/*
 * Cancel handler for a delete confirmation dialog: a click ends the given action mode and then
 * cancels the dialog, so no stored messages are touched.
 */
package app.media.view;

import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DeleteCancelListener implements SweetAlertDialog.OnSweetClickListener {
    final OtherMessageFragment fragment;
    final ActionMode actionMode;

    DeleteCancelListener(OtherMessageFragment fragment, ActionMode actionMode) {
        this.fragment = fragment;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        actionMode.finish();
        sDialog.cancel();
    }
}
