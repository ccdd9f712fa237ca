package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.mqtt.connection.MqttClientManager;
import com.dorsalix.mellat.mqtt.connection.MqttConnection;
import com.dorsalix.mellat.mqtt.mmc.MellatMessageReader;
import com.dorsalix.mellat.server.BankServer;
import com.dorsalix.mellat.service.RealTimeJobService;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import app.config.types.MessageType;
import app.database.MessageStore;
import app.security.SecurePreferences;

/** Push delivery over the broker on this machine (mosquitto on 127.0.0.1:1883), from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    /**
     * Built by Inbox.server for each test and stopped in tearDown; tests read its acks and write
     * its files and devices entries.
     */
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        server = Inbox.server(app);
        server.connectBroker("tcp://127.0.0.1:1883");
        String clientId = "client-" + System.nanoTime(); // the broker outlives a test: a topic of its own
        // The server's device record and the app's secure preferences get the same id, so both
        // sides use one topic.
        server.devices.get(DeviceHost.DEVICE_ID).clientId = clientId;
        SecurePreferences.putSecureValue(app, SecurePreferences.CLIENT_ID_KEY, clientId);
        // Starts the service with flags 0 and start id 1; the pending-ack test starts it a second
        // time with start id 2.
        Robolectric.buildService(RealTimeJobService.class).create().startCommand(0, 1);
        // The connection is kept under the broker URL with the client id appended directly, with
        // no separator between them.
        String handle = "tcp://127.0.0.1:1883" + clientId;
        // setUp does not return until the client is connected, so no test pushes to a client that
        // is still connecting; a fixed 300 ms pause follows.
        Waits.until(() -> {
            MqttConnection connection = MqttClientManager.getInstance(app).getConnection(handle);
            return connection != null && connection.isConnected();
        });
        Thread.sleep(300);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the badge of the tab at position type.getNumVal(); a hidden badge counts as "0", so an
     * empty tab and a zero count read alike.
     */
    private String badge(Main_Activity main, MessageType type) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        TextView badge = tabs.getTabAt(type.getNumVal()).getCustomView().findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "0";
    }

    @Test
    public void textPushLandsInItsTabWithBadgeNotificationAndAck() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        server.push(Inbox.MOBILE, "7001", "1", "Deposit 1,250,000 on 03/01/05", "", "");
        // All four must hold at once: the server saw ack 7001, the Message badge reads "1", no
        // pending ack records remain and exactly one notification is posted.
        Waits.until(() -> server.acks.contains("7001") && badge(main, MessageType.Message).equals("1") && pending() == 0
                && shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        MessageStore store = new MessageStore(app);
        // The only typed message stored in this test, so index 0 must carry the pushed body
        // unchanged.
        assertEquals("Deposit 1,250,000 on 03/01/05", store.getTypedMessages().get(0).getpush_message());
        store.close();
    }

    @Test
    public void otherMediaAndSurveyPushesLandInTheirTabsAndRepeatsAreStoredOnce() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG served at /media/card.png gives the media push a real image to fetch.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("/media/card.png", png.toByteArray());
        server.push(Inbox.MOBILE, "7004", "1", "Our new card", server.url() + "/media/card.png", "");
        server.push(Inbox.MOBILE, "7002", "0", "Welcome to the new branch", "", "");
        // Same id 7002 pushed twice; the test expects a single stored row for it.
        server.push(Inbox.MOBILE, "7002", "0", "Welcome to the new branch", "", "");
        // The survey push adds "2", "Good" and "Bad" after its empty field.
        server.push(Inbox.MOBILE, "7003", "3", "How was our service?", "", "2", "Good", "Bad");
        // Waits for the last push's ack, one survey, one untyped message and a stored media path
        // ending in .jpg, although the served file is a PNG.
        Waits.until(() -> server.acks.contains("7003") && surveyCount() == 1 && untypedCount() == 1 && mediaPath().endsWith(".jpg"));
        // The pause lets a late repeat be handled, so a second 7002 row stored after the poll
        // still fails the count below.
        Thread.sleep(200);
        assertEquals(1, untypedCount());
        MessageStore store = new MessageStore(app);
        assertEquals("How was our service?", store.getAllSurveys().get(0).getSurveyMessageObj().getDescription());
        store.close();
    }

    @Test
    public void pendingJobIsAckedAgainOnTheNextConnect() throws Exception {
        MessageStore store = new MessageStore(app);
        // A saved sms number is a pending ack record, the kind pending() counts; the restarted
        // service must ack 6001 to the server and then clear it.
        store.saveSmsNo("6001");
        store.close();
        Robolectric.buildService(RealTimeJobService.class).create().startCommand(0, 2);
        Waits.until(() -> server.acks.contains("6001") && pending() == 0);
    }

    @Test
    public void messageThatDoesNotDecryptIsNotStored() throws Exception {
        // The server encrypts with a key the install does not hold, so the message arrives but
        // cannot be read.
        server.devices.get(DeviceHost.DEVICE_ID).keyEnDe = "a key this install does not hold";
        server.push(Inbox.MOBILE, "7005", "1", "Deposit of 10,000", "", "");
        // The ack still arrives, so the wait is on it alone; the pause and the looper idle give
        // any storing work time to run before the store is checked empty.
        Waits.until(() -> server.acks.contains("7005"));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MessageStore store = new MessageStore(app);
        assertTrue(store.getTypedMessages().isEmpty());
        store.close();
    }

    @Test
    public void pushWithoutItsFieldsLetsTheDeviceSleep() {
        // An empty JSON object carries none of the push fields; the reader must still release its
        // wake lock on that path.
        new MellatMessageReader().onReceive(app, new Intent().putExtra("message", "{}"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Counts stored sms number records, the acks the app still owes the server; zero means every
     * received push was acked.
     */
    private int pending() {
        MessageStore store = new MessageStore(app);
        int count = store.getSmsNoRecords().size();
        store.close();
        return count;
    }

    private String mediaPath() {
        MessageStore store = new MessageStore(app);
        // Empty when no push message is stored yet, so the endsWith poll keeps failing until one
        // exists.
        String path = store.getAllPushMessages().isEmpty() ? "" : store.getAllPushMessages().get(0).getPath();
        store.close();
        return path;
    }

    private int surveyCount() {
        MessageStore store = new MessageStore(app);
        int count = store.getAllSurveys().size();
        store.close();
        return count;
    }

    private int untypedCount() {
        MessageStore store = new MessageStore(app);
        int count = store.getUntypedMessages().size();
        store.close();
        return count;
    }
}
