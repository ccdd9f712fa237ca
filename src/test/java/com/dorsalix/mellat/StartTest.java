/*
 * Checks where the app's launcher leads after its splash for each stored state of the install:
 * nothing stored, a registered user on this device, a user stored with another device id, and a
 * user with a saved password. setUp gives each test the Robolectric application prepared by
 * DeviceHost, and every routing check goes through StartTestRoutes.route. Two more tests cover the
 * package-removed broadcast, which must restart RealTimeJobService only for a package sharing the
 * app's uid, and a splash destroyed before its delay has passed, which must open nothing.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.dorsalix.mellat.activity.AccessDeny_Activity;
import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.Registration_Activity;
import com.dorsalix.mellat.activity.Splash_Activity;
import com.dorsalix.mellat.activity.UserLogin_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.mqtt.listener.Alarm;
import com.dorsalix.mellat.mqtt.mmc.AppRemoveReceiver;
import com.dorsalix.mellat.service.RealTimeJobService;
import com.dorsalix.mellat.utils.CryptoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.database.MessageStore;
import app.security.SecurePreferences;

/** The start job: the launcher's splash routes by what the install holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
    }

    private String routeFromLauncher() throws Exception {
        return StartTestRoutes.route(app);
    }

    /** A user as registration stores it: the user row and the client id. */
    static void storeRegisteredUser(Application app, String imei) {
        // The imei argument decides how routing treats the user: DeviceHost.DEVICE_ID leads to the
        // main screen and any other value to AccessDeny_Activity, as the tests below expect.
        MessageStore store = new MessageStore(app);
        store.insertSettings("09121234567", "12345", "", imei, "", "3");
        store.close();
        SecurePreferences.putSecureValue(app, SecurePreferences.CLIENT_ID_KEY, "client-1");
    }

    @Test
    public void freshInstallOpensRegistration() throws Exception {
        // With no user row and no client id stored, the launcher must lead to registration.
        assertEquals(Registration_Activity.class.getName(), routeFromLauncher());
    }

    @Test
    public void registeredUserOpensMainScreen() throws Exception {
        storeRegisteredUser(app, DeviceHost.DEVICE_ID);
        assertEquals(Main_Activity.class.getName(), routeFromLauncher());
    }

    @Test
    public void otherDeviceIdentityOpensAccessDeny() throws Exception {
        // Same stored row as the test above, differing only in the device id, which turns the
        // route to the deny screen.
        storeRegisteredUser(app, "490154203237518");
        assertEquals(AccessDeny_Activity.class.getName(), routeFromLauncher());
    }

    @Test
    public void storedPasswordOpensLogin() throws Exception {
        storeRegisteredUser(app, DeviceHost.DEVICE_ID);
        // A random salt from CryptoHelper.randomIv is hashed together with the password and both
        // are stored; with that present the route becomes the login screen instead of the main
        // one.
        byte[] salt = CryptoHelper.randomIv();
        MessageStore store = new MessageStore(app);
        store.updatePasswordAndSalt(CryptoHelper.sha256Salted("1234", salt), salt);
        store.close();
        assertEquals(UserLogin_Activity.class.getName(), routeFromLauncher());
    }

    @Test
    public void removingAPackageThatSharesThePushProcessRestartsTheService() throws Exception {
        // Reflection reaches the private static receiver field so it can be cleared before
        // Alarm.setAlarm runs.
        Field registered = AppRemoveReceiver.class.getDeclaredField("appRemoveReceiver");
        registered.setAccessible(true);
        registered.set(null, null); // a new process: the static of an earlier test's app is gone
        new Alarm().setAlarm(app);
        // The app's uid now reports both its own package and com.example.sibling, so only the
        // second of the two removals below names a package that shares the process.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName(), "com.example.sibling");
        // Clears services started while setting the alarm, so the later getNextStartedService
        // calls see only what the broadcasts caused.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        // Idling the main looper delivers the broadcast to registered receivers before the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing a package outside the uid's list must start nothing.
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.sibling")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RealTimeJobService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void splashClosedBeforeItsTimeOpensNothing() {
        // The splash goes through its whole lifecycle to destroy before any time passes; idling
        // four seconds afterwards runs anything it had posted, and no activity may start.
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
