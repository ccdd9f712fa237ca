/*
 * Base activity that checks two runtime permissions, external storage write and phone state, when
 * it is created. If either is missing it requests both under request code 200. When the result
 * comes back and either is refused, it shows a rationale dialog if the platform asks for one, and
 * otherwise a dialog pointing to settings. Subclasses also get horizontal slide animations,
 * because startActivity and finish are overridden to set a pending transition right after the
 * superclass call.
 */
package com.dorsalix.mellat.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;

public abstract class BasePermissionActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * The order matters: the result handler reads grantResults[0] as the storage grant and
     * grantResults[1] as the phone state grant, since results come back in the order they were
     * requested.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * True only when both permissions are granted; if either is missing, onCreate sends a new
     * request.
     */
    private boolean hasPermissions() {
        return (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    static boolean hasRequiredAccess(BasePermissionActivity activity) {
        return activity.hasPermissions();
    }

    private void requestPermissions() {
        // Request code 200 must match the case handled in onRequestPermissionsResult; results for
        // any other code are passed to the superclass.
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 200);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after finish so that it applies to this activity's exit.
        overrideExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasPermissions()) {
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:

                boolean privPermission = false, phonePermission = false;
                // Android returns empty result arrays when the request is interrupted, so no
                // dialog is shown in that case.
                if (grantResults.length <= 0)
                    return;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    privPermission = true;
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    phonePermission = true;
                if (!privPermission || !phonePermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // This check is true after a plain denial and false after the user chose
                        // not to be asked again, so that second case gets the settings dialog.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.permisson_dialog_title))
                                    .setContentText(getString(R.string.permisson_dialog_message))
                                    .setConfirmText(getString(R.string.Caption_ButtClose))
                                    .setConfirmClickListener(new com.dorsalix.mellat.activity.PermissionRequestListener(this))
                                    .show();
                        } else {
                            showPermissionSettingsDialog();
                        }
                    } else {
                        // Before Android 6.0 there is no runtime rationale, so the settings dialog
                        // is used directly.
                        showPermissionSettingsDialog();
                    }
                }
                // Returning here keeps results for code 200 from reaching the superclass handler.
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void overrideEnterTransition() {
        // On enter, the new screen slides in from the right and the current one slides out to the
        // left; the exit animation is the mirror of this.
        overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left);
    }

    protected void overrideExitTransition() {
        overridePendingTransition(
                R.anim.slide_from_left,
                R.anim.slide_to_right);
    }

    void showPermissionSettingsDialog() {
        // Confirm is handled by PermissionSettingsListener and cancel by ExitConfirmListener; both
        // are given this activity.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.permisson_dialog_title))
                .setContentText(getString(R.string.permisson_setting_message))
                .setConfirmText(getString(R.string.Caption_ButtSetting))
                .setCancelText(getString(R.string.Caption_ButtClose))
                .setConfirmClickListener(new PermissionSettingsListener(this))
                .setCancelClickListener(new com.dorsalix.mellat.activity.ExitConfirmListener(this));
        dialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overrideEnterTransition();
    }
}
