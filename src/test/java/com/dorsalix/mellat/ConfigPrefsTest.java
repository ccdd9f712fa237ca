/*
 * Checks that ConfigPrefs takes its server addresses, splash timeout, client and REST flag from
 * defaults until a server AppConfig is saved, and from the saved fields afterwards. Both tests use
 * Robolectric's application context, which Robolectric resets between tests, so the config saved
 * in one test is not seen by the other.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.security.ConfigPrefs;

/** The settings the start and the server calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beforeAnyServerConfigAddressesComeFromTheServerSetting() {
        // With nothing saved, both addresses are the server setting's base plus a path, the splash
        // timeout is 3000 and the client is empty.
        assertEquals("https://localhost:8443/register", ConfigPrefs.getUserSaveUrl(context));
        assertEquals("https://localhost:8443/config", ConfigPrefs.getFeatureConfigUrl(context));
        assertEquals(3000, ConfigPrefs.getSplashTimeOut(context));
        assertEquals("", ConfigPrefs.getClient(context));
        assertTrue(ConfigPrefs.isRestEnabled(context));
    }

    @Test
    public void serverConfigReplacesTheDefaults() {
        AppConfig config = new AppConfig();
        config.setRegistrationUrl("https://localhost:9443/reg");
        config.setSplashTimeout(1500);
        config.setUpdateMandatory((short) 1);
        config.setId(7);
        // The getters below read back what saveConfig stored: the registration address, timeout,
        // update flag and id.
        ConfigPrefs.saveConfig(context, config);
        assertEquals("https://localhost:9443/reg", ConfigPrefs.getUserSaveUrl(context));
        assertEquals(1500, ConfigPrefs.getSplashTimeOut(context));
        assertEquals(1, ConfigPrefs.getUpdateMandatory(context));
        assertEquals(7, ConfigPrefs.getFeatureConfigId(context));
        // The AppConfig carried no feature-config address, so that address still comes from the
        // server setting while the registration address is replaced.
        assertEquals("https://localhost:8443/config", ConfigPrefs.getFeatureConfigUrl(context));
    }
}
