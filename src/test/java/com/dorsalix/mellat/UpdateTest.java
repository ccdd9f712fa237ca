/*
 * Covers the version check, the update screen and its download, the periodic sync of server config
 * and calendar data, and database upgrades from older schemas. setUp registers, starts a
 * BankServer with one feature line and a 2048-byte APK, and empties Cls_Controller.messages, whose
 * filling several tests wait on as the sign that the version check has answered. Periodic work is
 * driven by calling Alarm.onReceive directly, and the upgrade tests rewrite tables to an older
 * layout and set the old version number before MessageStore opens the database again.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.UpdateApp_Activity;
import com.dorsalix.mellat.calendarview.core.DateConverter;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.MiladiDate;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.mqtt.listener.Alarm;
import com.dorsalix.mellat.server.BankServer;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

import app.database.MessageStore;
import app.security.ConfigPrefs;

/** The version check, the update screen and its download, and the periodic server config and calendar sync. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Application app;
    /**
     * Started per test and stopped in tearDown; its fields set what the version check, the
     * download and the sync receive.
     */
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        server = Inbox.server(app);
        server.features.add("Surveys in their own tab");
        server.files.put("/lastVersion.apk", new byte[2048]);
        // The list is static, so it is emptied before each test waits for it to fill.
        Cls_Controller.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One tick of the app's repeating alarm, as the device's AlarmManager would send it. */
    private void alarm() {
        // Called directly, so a tick happens exactly when the test asks, with no alarm scheduling
        // involved.
        new Alarm().onReceive(app, new Intent(app, Alarm.class));
    }

    private int notifications() {
        // Counts the notifications the shadow NotificationManager holds.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void olderVersionGetsTheNoticeAndTheMenuItem() throws Exception {
        server.latestVersion = "1.1";
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Before any check the update item is hidden.
        assertFalse(drawer.getMenu().findItem(R.id.action_UpdateApp).isVisible());
        alarm();
        // With 1.1 on the server the tick must clear the update flag, post one notification and
        // show the menu item.
        Waits.until(() -> !ConfigPrefs.getUpdateFlag(app) && notifications() == 1
                && drawer.getMenu().findItem(R.id.action_UpdateApp).isVisible());
    }

    @Test
    public void currentVersionGetsNoNotice() throws Exception {
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putBoolean("smsbm_CallRestWebService", false).commit();
        // The flag starts false, so its turning true shows the check ran and found nothing newer;
        // no notification may appear.
        ConfigPrefs.setUpdateFlag(app, false);
        alarm();
        Waits.until(() -> ConfigPrefs.getUpdateFlag(app));
        assertEquals(0, notifications());
    }

    @Test
    public void updateScreenListsTheFeaturesAndDownloadsTheApk() throws Exception {
        server.latestVersion = "1.1";
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putBoolean("smsbm_CallRestWebService", false).commit();
        ((Cls_Controller) app).checkVersion(app, "1.0", "12345");
        // checkVersion was called with 1.0 against the server's 1.1, and the wait ends when its
        // answer reaches the static list.
        Waits.until(() -> !Cls_Controller.messages.isEmpty());
        UpdateApp_Activity update = Robolectric.buildActivity(UpdateApp_Activity.class).setup().get();
        ListView features = update.findViewById(R.id.listView_Update_VersionInfo);
        // The single feature line from setUp is what the screen must list.
        assertEquals(1, features.getAdapter().getCount());
        assertEquals("Surveys in their own tab", features.getAdapter().getItem(0));
        // Confirming the alert starts the download.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The APK is expected under external storage's download folder, with the version in its
        // name.
        File apk = new File(new File(Environment.getExternalStorageDirectory(), "download"), "MellatInbox_1.1_.apk");
        // peek leaves the intent in place for the action check below; a started activity marks the
        // end of the download.
        Waits.until(() -> shadowOf(update).peekNextStartedActivity() != null);
        // All 2048 served bytes must have been written.
        assertEquals(2048, apk.length());
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(update).getNextStartedActivity().getAction());
    }

    @Test
    public void syncedConfigAndCalendarTablesAreInUse() throws Exception {
        // The sync must store this config id and take over the registration URL.
        server.config.addProperty("id", 12);
        server.config.addProperty("registrationUrl", server.url() + "/register2");
        // One day-offset row of three values; after the sync, converting the same MiladiDate must
        // give a day one later than before.
        server.dayOffsets.add(new Object[]{1, 20240301, 1});
        // Converted before the tick so the shift can be measured.
        GhamariDate before = new DateConverter(app).toGhamari(new MiladiDate(2024, 3, 20));
        alarm();
        Waits.until(() -> ConfigPrefs.getFeatureConfigId(app) == 12
                && new DateConverter(app).toGhamari(new MiladiDate(2024, 3, 20)).getDay() == before.getDay() + 1);
        assertEquals(server.url() + "/register2", ConfigPrefs.getUserSaveUrl(app));
    }

    @Test
    public void cancelledDownloadLetsTheDeviceSleep() throws Exception {
        server.latestVersion = "1.1";
        // 8 << 20 is 8,388,608 bytes, far more than the 2048 used elsewhere, so the download is
        // still large when it is cancelled.
        server.files.put("/lastVersion.apk", new byte[8 << 20]);
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putBoolean("smsbm_CallRestWebService", false).commit();
        ((Cls_Controller) app).checkVersion(app, "1.0", "12345");
        Waits.until(() -> !Cls_Controller.messages.isEmpty());
        Robolectric.buildActivity(UpdateApp_Activity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After cancelling through the progress dialog's negative button, the latest wake lock
        // must end up released.
        Waits.until(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The database as an older version left it, changed by the statements, then opened by the app. */
    private MessageStore upgradedFrom(int version, String... statements) {
        // OPEN_READWRITE without the create flag needs the database file to exist already.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Payamresan").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String statement : statements) db.execSQL(statement);
        // setVersion writes the schema version SQLite keeps in the file, so the store's reopen
        // sees this older number.
        db.setVersion(version);
        db.close();
        MessageStore store = new MessageStore(app);
        store.reopen();
        return store;
    }

    @Test
    public void versionTwoDataKeepsItsDatesPricesAndFileExtensions() {
        // The message is stored encrypted with Inbox.KEY.
        String message = ((Cls_Controller) app).encrypt("Deposit of 1,250,000 on 03/09/25", Inbox.KEY);
        // tbl_push and tbl_file are dropped and tbl_push is recreated with the version 2 columns,
        // without message_date or message_price, while tbl_image holds a picture by its path.
        MessageStore store = upgradedFrom(2, "DROP TABLE tbl_push", "DROP TABLE tbl_file",
                "CREATE TABLE tbl_push (Id integer PRIMARY KEY AUTOINCREMENT, message text, siteurl varchar(1000), messagetype varchar(100),"
                        + " channel varchar(1000), datetime date, persianDate varchar(10), was_read Varchar(2), Data1 Varchar(100))",
                "INSERT INTO tbl_push (message, siteurl, messagetype, channel, was_read, Data1) VALUES ('" + message + "', '', '1', '1', '0', '301')",
                "CREATE TABLE tbl_image (Id integer PRIMARY KEY AUTOINCREMENT, message text, datetime date, persianDate varchar(10),"
                        + " path varchar(1000), was_read Varchar(2))",
                "INSERT INTO tbl_image (message, path, was_read) VALUES ('', '/sdcard/media/photo.jpeg', '0')");
        // The upgrade must carry the picture over, with the extension taken from the end of its
        // path.
        assertEquals("jpeg", store.getAllPushMessages().get(0).getExtension());
        store.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Payamresan").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("SELECT message_date, message_price FROM tbl_push", null);
        row.moveToFirst();
        // Both values come only from the encrypted message text: 03/09/25 becomes 30925, its
        // digits 030925 read as an integer, and 1,250,000 becomes 1250000 with the commas gone.
        assertEquals(30925, row.getInt(0));
        assertEquals(1250000, row.getLong(1));
        row.close();
        db.close();
    }

    @Test
    public void versionEightDataTakesComments() {
        // Version 8 layout of tbl_push, which already has message_date and message_price but no
        // comment column.
        MessageStore store = upgradedFrom(8, "DROP TABLE tbl_push",
                "CREATE TABLE tbl_push (Id integer PRIMARY KEY AUTOINCREMENT, message text, siteurl varchar(1000), messagetype varchar(100),"
                        + " channel varchar(1000), datetime date, persianDate varchar(10), was_read Varchar(2), smsNo Varchar(100),"
                        + " message_date int, message_price INTEGER)");
        store.close();
        // The message is added after the upgrade has run, then read back as the first typed
        // message.
        Inbox.text(app, "1", "Deposit of 500,000", "301", "030105", "500000");
        store = new MessageStore(app);
        int id = Integer.parseInt(store.getTypedMessages().get(0).getId());
        // A comment written to it must read back unchanged.
        store.updateComment(id, "salary");
        assertEquals("salary", store.getComment(id));
        store.close();
    }
}
