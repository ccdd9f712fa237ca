/*
 * Drives the media tab of Main_Activity against a BankServer that serves a ten-byte song, next to
 * a picture already written to app storage. setUp stores both records and builds the screen
 * through a kept ActivityController, so a test can close the screen in the middle of a download;
 * tearDown stops the server. Helpers find a row's adapter position by message number and read the
 * stored record back from MessageStore, so the tests check both the list and the database.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.server.BankServer;
import com.dorsalix.mellat.utils.Cls_Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.config.ChatMessage;
import app.config.types.MediaType;
import app.config.types.MessageType;
import app.database.MessageStore;
import app.inbox.ui.MediaAdapter;
import app.media.view.MediaFragment;

/** The media tab: rows by file type, download, read and view, selection delete. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {

    private Application app;
    private BankServer server;
    /**
     * Kept so that a test can pause, stop and destroy the screen itself.
     */
    private ActivityController<Main_Activity> screen;
    private Main_Activity main;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        server = Inbox.server(app);
        // The downloaded file is later checked by its length of 10.
        server.files.put("/media/song.mp3", new byte[]{73, 68, 51, 3, 0, 0, 0, 0, 0, 10});
        picture = new File(app.getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG on disk gives row 201 a local file from the start.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Inbox.media(app, "Our new card", "201", server.url() + "/media/card.png", "png", picture.getPath());
        // The empty path leaves the song not yet downloaded.
        Inbox.media(app, "A song for you", "202", server.url() + "/media/song.mp3", "mp3", "");
        screen = Robolectric.buildActivity(Main_Activity.class).setup();
        main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recycler_view_media);
    }

    /**
     * Rows are found by message number rather than by an assumed position, and a missing number
     * fails the test with that number.
     */
    private int row(String smsNo) {
        MediaAdapter adapter = (MediaAdapter) list().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getSmsNo().equals(smsNo)) return i;
        }
        throw new AssertionError(smsNo);
    }

    /**
     * Each call reads the database again, so polling loops see writes the app made after the
     * screen was built.
     */
    private ChatMessage stored(String smsNo) {
        MessageStore store = new MessageStore(app);
        try {
            for (ChatMessage message : store.getAllPushMessages()) {
                if (message.getSmsNo().equals(smsNo)) return message;
            }
            throw new AssertionError(smsNo);
        } finally {
            store.close();
        }
    }

    @Test
    public void audioIsDownloadedStoredAndOpened() throws Exception {
        // The song has no local file, so its row shows the download button.
        View download = list().getChildAt(row("202")).findViewById(R.id.fab_download_file);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The download finishes off the main thread, and the stored path is filled once the file
        // is saved.
        Waits.until(() -> !stored("202").getPath().equals(""));
        File file = new File(stored("202").getPath());
        assertTrue(file.exists());
        assertEquals(10, file.length());
        // The row is then bound again without its download button.
        Waits.until(() -> list().getChildAt(row("202")).findViewById(R.id.fab_download_file).getVisibility() == View.GONE);

        Gestures.tap(list(), row("202"));
        list().getChildAt(row("202")).findViewById(R.id.item_img_icon).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
    }

    @Test
    public void tapReadsAnImageAndShowsItFullScreen() {
        // Both media rows start unread.
        assertEquals("2", MainScreenTest.badge(main, MessageType.Media));
        Gestures.tap(list(), row("201"));
        // Tapping the picture marks it read, lowers the badge by one and opens a dialog with the
        // image.
        assertEquals("1", MainScreenTest.badge(main, MessageType.Media));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.display_image));
        assertEquals("1", stored("201").getWas_read());
    }

    @Test
    public void readAudioWithoutItsFileSaysSo() {
        ChatMessage gone = stored("202");
        // The path is pointed at a file that was never written.
        gone.setPath(new File(app.getFilesDir(), "gone.mp3").getPath());
        MessageStore store = new MessageStore(app);
        store.updatePushFile(gone);
        store.close();
        // The DISPLAY_IMAGE broadcast makes the media tab reload, so it picks up the changed path.
        app.sendBroadcast(new Intent("com.dorsalix.mellat.DISPLAY_IMAGE").putExtra("message", ""));
        shadowOf(Looper.getMainLooper()).idle();
        Gestures.tap(list(), row("202"));
        list().getChildAt(row("202")).findViewById(R.id.item_img_icon).performClick();
        // With the file missing, the icon shows the not-found toast instead of starting an intent.
        assertEquals(app.getString(R.string.error_notfindfile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        MediaFragment fragment = null;
        // The media tab's fragment is found among the screen's fragments, and its action mode is
        // read by reflection through MessagesTabTest.mode.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MediaFragment) fragment = (MediaFragment) f;
        Gestures.longPress(list(), row("201"));
        // The long press starts the action mode with the row selected, and the delete item is then
        // delivered straight to the fragment.
        fragment.onActionItemClicked(MessagesTabTest.mode(fragment), new RoboMenuItem(R.id.delete));
        // Nothing is deleted until SweetAlert's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting removes the picture's file from disk along with its row, and the unread badge
        // drops from 2 to 1.
        assertFalse(picture.exists());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("1", MainScreenTest.badge(main, MessageType.Media));
    }

    @Test
    public void fileTypesByExtension() {
        // Upper-case "MP3" maps to audio, so extensions match regardless of case; the checks also
        // pin pdf to Image.
        assertEquals(MediaType.Audio, Cls_Controller.getFileType("MP3"));
        for (String video : new String[]{"mp4", "avi", "mkv", "3gp"}) assertEquals(MediaType.Video, Cls_Controller.getFileType(video));
        assertEquals(MediaType.Image, Cls_Controller.getFileType("jpg"));
        assertEquals(MediaType.Image, Cls_Controller.getFileType("pdf"));
    }

    @Test
    public void downloadOfAnAddressWithAQueryEndsAfterTheScreenCloses() throws Exception {
        // The address has a query after the extension, yet the stored extension and file name must
        // come from the path part.
        Inbox.media(app, "A jingle", "203", server.url() + "/media/song.mp3?v=2", "mp3", "");
        app.sendBroadcast(new Intent("com.dorsalix.mellat.DISPLAY_IMAGE").putExtra("message", ""));
        shadowOf(Looper.getMainLooper()).idle();
        list().getChildAt(row("203")).findViewById(R.id.fab_download_file).performClick();
        // The screen is destroyed right after the click, which checks that the download still
        // finishes and is saved without it.
        screen.pause().stop().destroy();
        Waits.until(() -> !stored("203").getPath().equals(""));
        assertEquals("mp3", stored("203").getExtension());
        assertTrue(stored("203").getPath().endsWith(".mp3"));
    }

    @Test
    public void aRowReusedForADownloadedFileHidesItsDownloadButton() throws Exception {
        File song = new File(app.getFilesDir(), "old.mp3");
        // An empty file on disk gives this record a real path.
        new FileOutputStream(song).close();
        Inbox.media(app, "An old song", "203", server.url() + "/media/old.mp3", "mp3", song.getPath());
        app.sendBroadcast(new Intent("com.dorsalix.mellat.DISPLAY_IMAGE").putExtra("message", ""));
        shadowOf(Looper.getMainLooper()).idle();
        MediaAdapter adapter = (MediaAdapter) list().getAdapter();
        // One view holder is bound first to the song without a file and then to the one with a
        // file, which shows the button is set on every bind and not kept from the previous row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), adapter.getItemViewType(row("202")));
        adapter.bindViewHolder((MediaAdapter.MediaViewHolder) holder, row("202"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.fab_download_file).getVisibility());
        adapter.bindViewHolder((MediaAdapter.MediaViewHolder) holder, row("203"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.fab_download_file).getVisibility());
    }
}
