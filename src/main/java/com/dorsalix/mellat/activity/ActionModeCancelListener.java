/*
 * Confirm handler for a SweetAlert prompt shown during a list action mode. It only ends the action
 * mode and cancels the dialog, and changes neither data nor selection.
 */
package com.dorsalix.mellat.activity;

import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ActionModeCancelListener implements SweetAlertDialog.OnSweetClickListener {
    final SearchResult_Activity activity;
    final ActionMode actionMode;

    ActionModeCancelListener(SearchResult_Activity activity, ActionMode actionMode) {
        this.activity = activity;
        this.actionMode = actionMode;
    }


    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        actionMode.finish();
        sweetAlertDialog.cancel();
    }
}
