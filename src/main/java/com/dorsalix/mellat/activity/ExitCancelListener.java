/*
 * Cancel-button handler for a SweetAlertDialog that only cancels the dialog; the stored activity
 * is never used.
 */
package com.dorsalix.mellat.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ExitCancelListener implements SweetAlertDialog.OnSweetClickListener {
    final Main_Activity activity;

    ExitCancelListener(Main_Activity main) {
        this.activity = main;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }
}
