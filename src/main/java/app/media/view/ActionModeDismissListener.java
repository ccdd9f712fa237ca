/*
 * Finishes the action mode and then cancels the dialog when the dialog's button is pressed; the
 * owning fragment is stored alongside the action mode.
 */
package app.media.view;

import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ActionModeDismissListener implements SweetAlertDialog.OnSweetClickListener {
    ActionModeDismissListener(MediaFragment owner, ActionMode actionMode) {
        this.owner = owner;
        this.actionMode = actionMode;
    }
    final MediaFragment owner;
    final ActionMode actionMode;
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The selection ends before the dialog is cancelled, so the list leaves selection mode
        // whatever the dialog does next.
        actionMode.finish();
        sweetAlertDialog.cancel();
    }
}
