package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.OtpVerify_Activity;
import com.dorsalix.mellat.activity.Registration_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.database.MessageStore;
import app.security.ConfigPrefs;
import app.security.SecurePreferences;

import java.security.KeyStore;
import java.util.Locale;

/** Registration by OTP against the server stand-in, along both of the app's server paths. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    static final String MOBILE = "09121234567";
    private Application app;
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        // Port 0 lets the server take any free port; url() gives the address actually bound.
        server = new BankServer(0);
        server.start();
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putString("serverUrl", server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent requestOtp(String mobile) throws Exception {
        Registration_Activity registration = Robolectric.buildActivity(Registration_Activity.class).setup().get();
        ((EditText) registration.findViewById(R.id.txt_mobileno)).setText(mobile);
        registration.button_ReqOtp_onClick(null);
        ShadowActivity shadow = shadowOf(registration);
        // Two waits: first for any server log line or a finished screen, then for a last line
        // containing "refused" or a finished screen; on success the started code screen's intent
        // is returned, on refusal null.
        Waits.until(() -> registration.isFinishing() || !server.log.isEmpty());
        Waits.until(() -> registration.isFinishing() || server.log.get(server.log.size() - 1).contains("refused"));
        return shadow.getNextStartedActivity();
    }

    private Activity verify(String otp) throws Exception {
        OtpVerify_Activity verify = Robolectric.buildActivity(OtpVerify_Activity.class).setup().get();
        ((EditText) verify.findViewById(R.id.txt_otpcode)).setText(otp);
        verify.button_VerifyOtp_onClick(null);
        int before = server.log.size();
        // Ends when the screen finishes on success, or when a log line starting with "wrong"
        // appears beyond the count taken after the click.
        Waits.until(() -> verify.isFinishing() || server.log.size() > before && server.log.get(server.log.size() - 1).startsWith("wrong"));
        return verify;
    }

    private void registerAlongTheSelectedPath() throws Exception {
        assertEquals(OtpVerify_Activity.class.getName(), requestOtp(MOBILE).getComponent().getClassName());
        // server.otps() maps each number to the code it issued, so the right code is entered.
        Activity verify = verify(server.otps().get(MOBILE));
        assertEquals(Main_Activity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // The client id arrives after Main_Activity starts, so the wait needs both a non-empty
        // ConfigPrefs client and the server's confirming log line.
        Waits.until(() -> !ConfigPrefs.getClient(app).equals("") && server.log.stream().anyMatch(l -> l.startsWith("client id confirmed")));
        MessageStore store = new MessageStore(app);
        assertEquals(MOBILE, store.getPhoneNumber());
        // The app must hold the very key the server recorded for this device.
        assertEquals(server.devices.get(DeviceHost.DEVICE_ID).keyEnDe, store.getKeyEnDe());
        store.close();
    }

    @Test
    public void newInstallRegistersByOtp() throws Exception {
        registerAlongTheSelectedPath();
    }

    @Test
    public void newInstallRegistersAlongTheFormPosts() throws Exception {
        // With smsbm_CallRestWebService false the app takes its other server path, the form posts,
        // and must end in the same registered state.
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putBoolean("smsbm_CallRestWebService", false).commit();
        registerAlongTheSelectedPath();
    }

    @Test
    public void wrongOtpRegistersNothing() throws Exception {
        requestOtp(MOBILE);
        // Picks a code sure to differ from the issued one: "99999999", or "11111" when the server
        // happened to issue that.
        Activity verify = verify("99999999".equals(server.otps().get(MOBILE)) ? "11111" : "99999999");
        assertFalse(verify.isFinishing());
        // A rejected code registers no device on the server and leaves the app's client id empty.
        assertTrue(server.devices.isEmpty());
        assertEquals("", ConfigPrefs.getClient(app));
    }

    @Test
    public void invalidNumberSendsNoRequest() throws Exception {
        // A number that is too short and one starting 08 are both refused before any request, so
        // nothing reaches the server log.
        assertNull(requestOtpWithoutServer("0912"));
        assertNull(requestOtpWithoutServer("08121234567"));
        assertTrue(server.log.isEmpty());
    }

    /**
     * Does not wait on the server, since a request refused by the app sends nothing.
     */
    private Intent requestOtpWithoutServer(String mobile) {
        Registration_Activity registration = Robolectric.buildActivity(Registration_Activity.class).setup().get();
        ((EditText) registration.findViewById(R.id.txt_mobileno)).setText(mobile);
        registration.button_ReqOtp_onClick(null);
        return shadowOf(registration).getNextStartedActivity();
    }

    @Test
    public void requestsAreLimited() throws Exception {
        for (int i = 0; i < 5; i++) {
            requestOtp(MOBILE);
        }
        // The app refuses a sixth request itself; the server would refuse it too.
        assertNull(requestOtpWithoutServer(MOBILE));
        // Each of the five accepted requests logged one line; the refused sixth added none.
        assertEquals(5, server.log.size());
    }

    @Test
    public void firstSecureValueLeavesTheDeviceLanguage() throws Exception {
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        // Removing the keystore entry makes the write below the install's first secure value.
        keys.deleteEntry("PAYAMRESAN_MELLAT");
        Locale before = Locale.getDefault();
        // The default locale is Persian before the write and must still be "fa" after it; finally
        // restores the old locale for later tests.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            SecurePreferences.putSecureValue(app, SecurePreferences.CLIENT_ID_KEY, "client-1");
            assertEquals("fa", Locale.getDefault().getLanguage());
            assertEquals("client-1", SecurePreferences.getSecureValue(app, SecurePreferences.CLIENT_ID_KEY));
        } finally {
            Locale.setDefault(before);
        }
    }
}
