/*
 * Exercises UserLogin_Activity against a user stored as registered, with the password "1234" saved
 * as a salted SHA-256 hash. Each test builds the login screen and drives it through its
 * login-button handler or the fingerprint shadow. It reads the outcome from the next started
 * activity and from the "appLoginFlag" preference. setUp stores the hash together with its salt,
 * so the screen can hash a typed password the same way and compare the two.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.UserLogin_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.utils.CryptoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.database.MessageStore;

/** Login of a registered user: the salted password, three tries, and the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        StartTest.storeRegisteredUser(app, DeviceHost.DEVICE_ID);
        // A new random salt on every run, so "1234" passes only if the screen hashes with the
        // stored salt.
        byte[] salt = CryptoHelper.randomIv();
        MessageStore store = new MessageStore(app);
        store.updatePasswordAndSalt(CryptoHelper.sha256Salted("1234", salt), salt);
        store.close();
    }

    private int loginFlag() {
        // -1 comes back when the flag was never written, which tells it apart from the 0 and 1 the
        // screen writes.
        return app.getSharedPreferences("mySettings", Context.MODE_PRIVATE).getInt("appLoginFlag", -1);
    }

    private UserLogin_Activity tryPassword(UserLogin_Activity login, String password) {
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        // The click handler is called directly with a null view, so it must not rely on its
        // argument.
        login.butt_login_onClick(null);
        return login;
    }

    @Test
    public void rightPasswordOpensMainScreen() {
        UserLogin_Activity login = tryPassword(Robolectric.buildActivity(UserLogin_Activity.class).setup().get(), "1234");
        assertEquals(Main_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login sets the flag to 1.
        assertEquals(1, loginFlag());
    }

    @Test
    public void threeWrongPasswordsLogOut() {
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        // The same activity instance is reused, so the failure count carries over from one call to
        // the next.
        tryPassword(login, "0000");
        tryPassword(login, "1111");
        assertFalse(login.isFinishing());
        tryPassword(login, "2222");
        // The third failure finishes the screen without starting another and sets the flag to 0.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, loginFlag());
    }

    @Test
    public void fingerprintOpensMainScreen() {
        // Hardware, an enrolled fingerprint, the system feature and a secure keyguard are all set
        // before the screen is built, so anything it checks on creation sees a ready reader.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        UserLogin_Activity login = Robolectric.buildActivity(UserLogin_Activity.class).setup().get();
        // authenticationSucceeds answers the authentication the screen started on creation, so no
        // button press is needed.
        fingerprints.authenticationSucceeds();
        assertEquals(Main_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, loginFlag());
    }
}
