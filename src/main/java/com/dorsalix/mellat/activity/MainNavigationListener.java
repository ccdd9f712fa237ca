/*
 * Dispatches taps on navigation drawer items to actions on the main activity. Most actions close
 * the drawer after they run, but exit and app update leave it open. Message retrieval and the
 * manage screen need Main_Activity.mobileNumber to be non-empty. Without it a short error toast is
 * shown and false is returned, so the item is not shown as selected.
 */
package com.dorsalix.mellat.activity;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.navigation.NavigationView;

class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final Main_Activity activity;

    MainNavigationListener(Main_Activity main) {
        this.activity = main;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning true tells NavigationView to show the tapped item as selected.
        switch (menuItem.getItemId()) {
            case R.id.action_Exit:
                // The drawer is not closed for exit.
                activity.showExitDialog();
                return true;
            case R.id.action_menu_changepass:
                activity.showChangePassword();
                activity.drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.action_Calendar:
                activity.showCalendar();
                activity.drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.action_help:
                activity.showHelp();
                activity.drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.action_aboutus:
                activity.showAboutUs();
                activity.drawer.closeDrawer(GravityCompat.START);
                return true;
            case R.id.action_Retrieve_message:
                if (!Main_Activity.mobileNumber.equals("")) {
                    activity.retrieveMessages();
                    activity.drawer.closeDrawer(GravityCompat.START);
                    return true;
                }
                // without a mobile number, falls through to the error toast below
            case R.id.action_menu_manage:
                if (!Main_Activity.mobileNumber.equals("")) {
                    activity.openManage();
                    activity.drawer.closeDrawer(GravityCompat.START);
                    return true;
                }
                Cls_Controller.showToast(activity, activity.getString(R.string.error_mobileno), Toast.LENGTH_SHORT);
                return false;
            case R.id.action_UpdateApp:
                // The update check runs with the drawer still open.
                activity.checkForUpdate();
                return true;
            default:
                // The toggle is overridden by the setChecked(true) that follows, so any unlisted
                // item always ends up checked before the drawer closes.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);
                activity.drawer.closeDrawer(GravityCompat.START);
                return true;
        }
    }
}
