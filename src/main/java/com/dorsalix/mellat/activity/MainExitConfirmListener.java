/*
 * Answers the yes button of the main screen's exit dialog by ending the whole process, not just
 * the screen.
 */
package com.dorsalix.mellat.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

class MainExitConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final Main_Activity activity;

    MainExitConfirmListener(Main_Activity main) {
        this.activity = main;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Resources are released and the activity finished before the process is ended.
        activity.releaseResources();
        activity.finish();
        try {
            // Ends the process at once; the catch only logs a failure, such as a security manager
            // refusing the exit.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
