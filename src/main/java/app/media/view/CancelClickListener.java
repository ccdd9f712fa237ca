/*
 * Cancel-button handler for a SweetAlertDialog: pressing it ends the stored action mode first and
 * then cancels the dialog itself.
 */
package app.media.view;

import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

class CancelClickListener implements SweetAlertDialog.OnSweetClickListener {
    final MessageFragment fragment;
    final ActionMode mode;

    CancelClickListener(MessageFragment fragment, ActionMode mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(SweetAlertDialog sweet) {
        mode.finish();
        sweet.cancel();
    }
}
