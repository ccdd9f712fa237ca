/*
 * Confirm handler that asks the system for every permission in the activity's permissions array,
 * then dismisses the prompt. Request code 200 is the code the result comes back with in the
 * activity's onRequestPermissionsResult.
 */
package com.dorsalix.mellat.activity;

import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

class PermissionRequestListener implements SweetAlertDialog.OnSweetClickListener {
    final BasePermissionActivity activity;

    PermissionRequestListener(BasePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        ActivityCompat.requestPermissions(activity, activity.permissions, 200);

        sweetAlertDialog.dismiss();
    }
}
