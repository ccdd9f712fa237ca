/*
 * Builds the main screen once in onCreate: it reads the registered phone number, wires the drawer
 * and its item listener, fills a four-page pager with fragments and badge tabs, then registers a
 * broadcast receiver and draws the badges and drawer menu. The package-private show, check and
 * retrieve methods are the drawer's commands, reachable from MainNavigationListener, which is
 * given this activity. refreshBadges and refreshMenu can be rerun at any time after onCreate,
 * since they read the store and preferences afresh. The receiver is owned here and unregistered
 * once, by releaseResources or onDestroy, whichever runs first. Server calls go through the
 * application object cast to Cls_Controller.
 */
package com.dorsalix.mellat.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.config.ServerResponse;
import app.database.MessageStore;
import app.inbox.ui.TitledFragmentAdapter;
import app.media.view.MediaFragment;
import app.media.view.MessageFragment;
import app.media.view.OtherMessageFragment;
import app.media.view.SurveyListFragment;
import app.security.ConfigPrefs;

import java.lang.ref.WeakReference;

/**
 * The main screen: a toolbar with search, a drawer of the app's commands, and four tabs (messages,
 * media, other messages, surveys), each with a badge of its unread count.
 */
public class Main_Activity extends BasePermissionActivity {

    /**
     * Static, so it is shared by every instance and outlives this activity; it is overwritten from
     * the database on each onCreate and is what retrieveMessages sends.
     */
    public static String mobileNumber = "";
    DrawerLayout drawer;
    /**
     * Reused as a short-lived handle: each use opens a new store and closes it right after
     * reading.
     */
    MessageStore database;
    Cls_Controller controller;
    NavigationView navigationView;
    TabLayout tabLayout;
    private MainSyncReceiver syncReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application object must be a Cls_Controller; otherwise this cast throws a
        // ClassCastException.
        controller = (Cls_Controller) getApplicationContext();
        database = new MessageStore(this);
        mobileNumber = database.getPhoneNumber();
        database.close();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_caption);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // syncState after registering draws the toolbar icon for the drawer's present open or
        // closed state.
        MainDrawerToggle toggle = new MainDrawerToggle(this, this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));

        // The tabs stand in MessageType's order, and each carries a badge before its fragment is made.
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new MessageFragment(), getString(R.string.tab_message));
        adapter.addFragment(new MediaFragment(), getString(R.string.tab_media));
        adapter.addFragment(new OtherMessageFragment(), getString(R.string.tab_othermessage));
        adapter.addFragment(new SurveyListFragment(), getString(R.string.tab_survey));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 with four pages keeps every tab's fragment alive, so switching tabs never
        // rebuilds one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which makes one tab per adapter page; the custom views
        // must exist before refreshBadges looks inside them.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Inflated without attaching, since the tab takes the view through setCustomView.
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_badge, tabLayout, false);
            ((TextView) tabView.findViewById(android.R.id.text1)).setText(adapter.getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        syncReceiver = new MainSyncReceiver(this);
        // The receiver field is nulled wherever it is unregistered, so onDestroy and
        // releaseResources never both unregister it.
        registerReceiver(syncReceiver, new IntentFilter("com.dorsalix.mellat.DISPLAY_UpdateAppMenu"));
        // Must follow the tab loop, since refreshBadges reads the badge view inside each tab's
        // custom view.
        refreshBadges();
        refreshMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchParam_Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The receiver is already gone if releaseResources ran on the exit path; unregistering it
        // twice would throw an IllegalArgumentException.
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        super.onDestroy();
    }

    /** Sets each tab's badge to its unread count; a zero hides it. */
    void refreshBadges() {
        MessageStore store = new MessageStore(this);
        // The counts line up with the tabs by index, so this order must match the order the
        // fragments were added; the store returns each count as text.
        String[] counts = {store.getUnreadTypedCount(), store.getUnreadPushCount(),
                store.getUnreadUntypedCount(), store.getUnreadSurveyCount()};
        store.close();
        // Both bounds stop the loop at whichever is shorter, the four counts or the tabs.
        for (int i = 0; i < counts.length && i < tabLayout.getTabCount(); i++) {
            TextView badge = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.badge);
            badge.setText(counts[i]);
            // Compared as text, so only the exact string 0 hides the badge: 12 shows it, 0 hides
            // it.
            badge.setVisibility(counts[i].equals("0") ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows the update item while a newer version waits; a mandatory one opens the update screen. */
    void refreshMenu() {
        // The item's visibility is the inverse of the stored update flag: false shows it, true
        // hides it.
        navigationView.getMenu().findItem(R.id.action_UpdateApp).setVisible(!ConfigPrefs.getUpdateFlag(this));
        if (ConfigPrefs.isUpdateAvailable(this)) {
            startActivity(new Intent(this, UpdateApp_Activity.class));
        }
    }

    void showExitDialog() {
        // Yes goes to MainExitConfirmListener, which ends the process; No goes to
        // ExitCancelListener.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.app_caption))
                .setContentText(getString(R.string.exit_confirm))
                .setConfirmText(getString(R.string.caption_yes))
                .setCancelText(getString(R.string.caption_no))
                .showCancelButton(true)
                .setConfirmClickListener(new MainExitConfirmListener(this))
                .setCancelClickListener(new ExitCancelListener(this))
                .show();
    }

    void showChangePassword() {
        // The stored password and its salt are read once, when the dialog opens, and handed to the
        // change listener as they are at that moment.
        database = new MessageStore(this);
        String storedPassword = database.getPassword();
        byte[] salt = database.getSalt();
        database.close();
        CommentDialog dialog = new CommentDialog(this);
        // The no-title feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frm_changepass_dialog);
        // The current-password field is shared by the change and remove listeners, and each of the
        // three listeners is given the dialog.
        EditText currentPassword = (EditText) dialog.findViewById(R.id.txt_current_pass);
        ((Button) dialog.findViewById(R.id.button_change_pass)).setOnClickListener(new PasswordChangeClickListener(this,
                (EditText) dialog.findViewById(R.id.txt_new_pass), (EditText) dialog.findViewById(R.id.txt_confirm_pass),
                currentPassword, (TextView) dialog.findViewById(R.id.txt_pass_error), storedPassword, salt, dialog));
        ((Button) dialog.findViewById(R.id.button_remove_pass)).setOnClickListener(new PasswordRemoveClickListener(this, currentPassword, dialog));
        ((Button) dialog.findViewById(R.id.button_cancel_pass)).setOnClickListener(new PasswordDismissClickListener(this, dialog));
        dialog.show();
    }

    void showCalendar() {
        startActivity(new Intent(this, Calendar_Activity.class));
    }

    void showHelp() {
        startActivity(new Intent(this, Slide_Activity.class));
    }

    void showAboutUs() {
        Cls_Controller.showDialog(this, getString(R.string.app_caption) + " " + getString(R.string.versionName),
                getString(R.string.aboutus_message), SweetAlertDialog.NORMAL_TYPE);
    }

    void retrieveMessages() {
        // The static number is the task's only parameter, read there as mobile[0].
        new RetrieveTask(this).execute(mobileNumber);
    }

    void openManage() {
        startActivity(new Intent(this, Preferences_Activity.class));
    }

    /** Asks the server for a newer version, along the path ConfigPrefs selects. */
    void checkForUpdate() {
        // The stored OTP code is read and passed to either request as its key source.
        MessageStore store = new MessageStore(this);
        String keySource = store.getOtpCode();
        store.close();
        // Both branches send the same version string and key source; only the controller method
        // differs, chosen by the REST setting.
        if (ConfigPrefs.isRestEnabled(this)) {
            controller.requestLastVersion(this, getString(R.string.versionName), keySource);
        } else {
            controller.checkVersionWithCallback(this, getString(R.string.versionName), keySource);
        }
    }

    /**
     * Called before finish on the exit path; it clears the login flag and nulls the receiver so
     * onDestroy skips unregistering it.
     */
    void releaseResources() {
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        ConfigPrefs.setLoginFlag(getApplicationContext(), 0);
    }

    /** Asks the server to send the messages again, off the UI thread, and toasts its answer. */
    private static class RetrieveTask extends AsyncTask<String, Void, ServerResponse> {
        /**
         * A weak reference lets a closed activity be collected while the request runs; each step
         * reads it again and stops if it is gone.
         */
        final WeakReference<Main_Activity> activityRef;

        RetrieveTask(Main_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ServerResponse doInBackground(String... mobile) {
            Main_Activity activity = activityRef.get();
            if (activity == null) return null;
            MessageStore store = new MessageStore(activity);
            String keySource = store.getOtpCode();
            store.close();
            // Runs on the background thread through the activity's controller field; the store is
            // opened and closed before the call.
            return activity.controller.retrieveMessage(mobile[0], 0, keySource);
        }

        @Override
        protected void onPostExecute(ServerResponse response) {
            Main_Activity activity = activityRef.get();
            // Nothing is shown when the activity is gone or no response came back.
            if (activity != null && response != null) {
                Cls_Controller.showToast(activity, response.getResponseString(), Toast.LENGTH_SHORT);
            }
        }
    }
}
