package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.TextView;

import com.dorsalix.mellat.activity.Preferences_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.MessageStore;

/** Settings: the receive-by switches and their rules, saved on the server stand-in and in the store. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        server = Inbox.server(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<Preferences_Activity> open() {
        ActivityController<Preferences_Activity> controller = Robolectric.buildActivity(Preferences_Activity.class).setup();
        controller.get().getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private SwitchPreference switchOf(ActivityController<Preferences_Activity> controller, int key) {
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        // Preference keys are string resources, so the key is resolved through app.getString.
        return (SwitchPreference) fragment.findPreference(app.getString(key));
    }

    @Test
    public void pushCannotGoOffWhileSmsIsOff() {
        ActivityController<Preferences_Activity> screen = open();
        SwitchPreference push = switchOf(screen, R.string.switch_PUSH);
        switchOf(screen, R.string.switch_SMS).setChecked(false);
        // False vetoes the change, so push stays on while SMS is off; receiving cannot be turned
        // off on both channels.
        assertFalse(push.getOnPreferenceChangeListener().onPreferenceChange(push, false));
        assertTrue(push.isChecked());
    }

    @Test
    public void pushOffTurnsTheContentSwitchesOffAndLocksThem() {
        ActivityController<Preferences_Activity> screen = open();
        SwitchPreference push = switchOf(screen, R.string.switch_PUSH);
        // Accepting push off also unchecks and disables the image switch.
        assertTrue(push.getOnPreferenceChangeListener().onPreferenceChange(push, false));
        SwitchPreference image = switchOf(screen, R.string.switch_Has_Image);
        assertFalse(image.isChecked());
        assertFalse(image.isEnabled());
    }

    @Test
    public void changeIsSentStoredAndShownAgain() throws Exception {
        ActivityController<Preferences_Activity> screen = open();
        switchOf(screen, R.string.switch_Has_Image).setChecked(false);
        switchOf(screen, R.string.switch_SMS).setChecked(false);
        // Closing the screen sends the changes; the wait needs the server's settings line and a
        // stored has-image of "0".
        screen.pause().stop().destroy();
        Waits.until(() -> server.log.stream().anyMatch(line -> line.startsWith("settings of")) && hasImage().equals("0"));
        BankServer.Device device = server.devices.get(DeviceHost.DEVICE_ID);
        // SMS off is saved as "2" both on the server and in the store.
        assertEquals("2", device.smsStatus);
        assertFalse(device.hasImage);
        MessageStore store = new MessageStore(app);
        assertEquals("2", store.getSmsStatus());
        store.close();

        // Clearing the local preferences makes the reopened screen show the saved settings rather
        // than the old switch values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        ActivityController<Preferences_Activity> again = open();
        assertFalse(switchOf(again, R.string.switch_Has_Image).isChecked());
        assertFalse(switchOf(again, R.string.switch_SMS).isChecked());
        assertTrue(switchOf(again, R.string.switch_PUSH).isChecked());
    }

    private String hasImage() {
        MessageStore store = new MessageStore(app);
        String value = store.getHasImage();
        store.close();
        return value;
    }

    @Test
    public void changeLeftWithoutANetworkIsReported() {
        ActivityController<Preferences_Activity> screen = open();
        switchOf(screen, R.string.switch_Has_Image).setChecked(false);
        // With no active default network, closing the screen shows the internet error toast and no
        // settings line reaches the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toastMessage);
        assertEquals(app.getString(R.string.error_internetConnection_message), toast.getText().toString());
        assertEquals(0, server.log.stream().filter(line -> line.startsWith("settings of")).count());
    }
}
