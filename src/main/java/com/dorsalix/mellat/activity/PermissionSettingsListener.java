/*
 * Handles a dialog button by building an intent for the system's application-details screen,
 * addressed with a package URI made from this app's own package name, then starting it and closing
 * the dialog.
 */
package com.dorsalix.mellat.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Opens the app's page in the system settings, where refused permissions can be granted.
 */
class PermissionSettingsListener implements SweetAlertDialog.OnSweetClickListener {
    final BasePermissionActivity activity;

    PermissionSettingsListener(BasePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        // The dialog is closed after the settings screen is started, so returning finds no dialog
        // on the activity.
        sweetAlertDialog.dismiss();
    }
}
