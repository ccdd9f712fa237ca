/*
 * Drawer toggle tied to the main activity's toolbar and drawer layout. The constructor passes
 * every argument except the main activity straight to ActionBarDrawerToggle. The open and close
 * callbacks only call the superclass, so the default toggle behavior is unchanged.
 */
package com.dorsalix.mellat.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final Main_Activity mainActivity;

    MainDrawerToggle(Main_Activity main, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        super(activity, drawerLayout, toolbar, openDescription, closeDescription);
        this.mainActivity = main;
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }
}
