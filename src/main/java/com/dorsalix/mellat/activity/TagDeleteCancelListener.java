/*
 * Cancel handler for the delete-tag confirmation; it only cancels the dialog, leaving the tag, the
 * database and the selection unchanged.
 */
package com.dorsalix.mellat.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

class TagDeleteCancelListener implements SweetAlertDialog.OnSweetClickListener {
    final TagMessage_Activity activity;

    TagDeleteCancelListener(TagMessage_Activity tagMessage_activity) {
        this.activity = tagMessage_activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }
}
