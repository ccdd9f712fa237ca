/*
 * Clears the stored login flag as soon as the screen is created, before the user can do anything.
 * The exit handler is public and takes a View, the form a layout's onClick attribute calls, and
 * only finishes this activity.
 */
package com.dorsalix.mellat.activity;

import android.os.Bundle;
import android.view.View;

import com.dorsalix.mellat.R;

import app.security.ConfigPrefs;

/**
 * Shown when the app was registered with another device or SIM card: it says so and lets the user
 * leave; the user stays logged out.
 */
public class AccessDeny_Activity extends BasePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_access_deny);
        ConfigPrefs.setLoginFlag(getApplicationContext(), 0);
    }

    public void button_Exit_onClick(View view) {
        finish();
    }
}
