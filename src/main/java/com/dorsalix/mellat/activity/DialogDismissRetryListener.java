/*
 * Closes a SweetAlertDialog and then calls the registration activity's hasPermissions again.
 */
package com.dorsalix.mellat.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DialogDismissRetryListener implements SweetAlertDialog.OnSweetClickListener {
    final Registration_Activity activity;

    DialogDismissRetryListener(Registration_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.cancel();
        activity.hasPermissions();
    }
}
