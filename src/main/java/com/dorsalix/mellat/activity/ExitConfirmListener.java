/*
 * Confirm handler for an exit prompt. It closes the dialog with its animation, then ends the whole
 * process with System.exit(0) only when hasRequiredAccess reports the activity still lacks access;
 * otherwise the app keeps running.
 */
package com.dorsalix.mellat.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ExitConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final BasePermissionActivity activity;

    ExitConfirmListener(BasePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();

        if (!BasePermissionActivity.hasRequiredAccess(activity))
            System.exit(0);
    }
}
