/*
 * Checks the messages and other-messages tabs of Main_Activity over four stored texts, two per
 * tab, all unread. Tests drive rows with Gestures, read a fragment's action mode by reflection and
 * pass menu items straight to its onActionItemClicked. They then check the list, the badges and
 * MessageStore. The last tests count the broadcast receivers registered for each tab's DISPLAY_
 * action, to check that each open screen registers once and unregisters when destroyed.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import android.view.ActionMode;

import app.config.types.MessageType;
import app.database.MessageStore;
import app.inbox.ui.MessageAdapter;
import app.media.view.MessageFragment;
import app.media.view.OtherMessageFragment;

/** The messages and other-messages tabs: read, comment, select, copy, share and delete, live refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    private Application app;
    private Main_Activity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        Inbox.text(app, "1", "Deposit of 500,000", "101", "030105", "500000");
        Inbox.text(app, "1", "Withdrawal of 20,000", "102", "030106", "20000");
        Inbox.text(app, "0", "New branch opening", "103", "", "");
        Inbox.text(app, "0", "Holiday hours", "104", "", "");
        main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the given type; a missing tab fails with its class
     * name.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The action mode the screen's long press started. */
    static ActionMode mode(Object owner) throws Exception {
        // Reads a private "actionMode" field declared on the owner's own class, not a superclass;
        // it is null before any long press.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(owner);
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private int unreadTyped() {
        MessageStore store = new MessageStore(app);
        String count = store.getUnreadTypedCount();
        store.close();
        // The count comes back as text and is parsed, so a non-numeric answer throws.
        return Integer.parseInt(count);
    }

    @Test
    public void tapMarksReadAndLowersTheBadge() {
        // Tapping the first message row marks it read, so the unread count and the badge each drop
        // from 2 to 1.
        Gestures.tap(list(R.id.recycler_view_message), 0);
        assertEquals(1, unreadTyped());
        assertEquals("1", MainScreenTest.badge(main, MessageType.Message));
        Gestures.tap(list(R.id.recycler_view_othermessage), 1);
        assertEquals("1", MainScreenTest.badge(main, MessageType.OtherMessage));
    }

    @Test
    public void commentIsSavedAndShownAgain() {
        RecyclerView messages = list(R.id.recycler_view_message);
        messages.getChildAt(0).findViewById(R.id.img_icon_insert_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_comment_message)).setText("  salary  ");
        // The comment was typed with spaces around it, and what is stored and shown again is
        // trimmed.
        dialog.findViewById(R.id.ok_button_comment).performClick();
        MessageStore store = new MessageStore(app);
        // The first typed message is taken to be the first row, and its numeric id is the key its
        // comment is stored under.
        String id = store.getTypedMessages().get(0).getId();
        assertEquals("salary", store.getComment(Integer.parseInt(id)));
        store.close();
        // Opening the dialog again on the same row fills in the saved comment.
        messages.getChildAt(0).findViewById(R.id.img_icon_insert_comment).performClick();
        assertEquals("salary", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_comment_message)).getText().toString());
    }

    @Test
    public void selectionIsCopiedSharedAndDeleted() throws Exception {
        MessageFragment fragment = tab(MessageFragment.class);
        RecyclerView messages = list(R.id.recycler_view_message);
        // The long press selects row 0 and starts the action mode; select_all then covers both
        // rows before copy puts both texts on the clipboard.
        Gestures.longPress(messages, 0);
        fragment.onActionItemClicked(mode(fragment), new RoboMenuItem(R.id.select_all));
        fragment.onActionItemClicked(mode(fragment), new RoboMenuItem(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("Deposit of 500,000") && copied.contains("Withdrawal of 20,000"));

        Gestures.longPress(messages, 1);
        // Share starts a chooser whose wrapped intent is ACTION_SEND.
        fragment.onActionItemClicked(mode(fragment), new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        Gestures.longPress(messages, 0);
        fragment.onActionItemClicked(mode(fragment), new RoboMenuItem(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The list refresh happens after the confirm click returns, so Waits polls for one row;
        // the remaining message is still unread, so the unread count is 1.
        Waits.until(() -> messages.getAdapter().getItemCount() == 1);
        MessageStore store = new MessageStore(app);
        assertEquals(1, store.getTypedMessages().size());
        store.close();
        assertEquals(1, unreadTyped());
    }

    @Test
    public void broadcastReloadsTheList() {
        // The new text is in the database before the broadcast, after which the list counts three
        // rows and the badge shows three unread.
        Inbox.text(app, "0", "Card renewal", "105", "", "");
        app.sendBroadcast(new Intent("com.dorsalix.mellat.DISPLAY_OTHERMESSAGE").putExtra("message", "Card renewal"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list(R.id.recycler_view_othermessage).getAdapter().getItemCount());
        assertEquals("3", MainScreenTest.badge(main, MessageType.OtherMessage));
    }

    @Test
    public void otherMessagesAreDeletedWithTheirUnreadCount() throws Exception {
        OtherMessageFragment fragment = tab(OtherMessageFragment.class);
        RecyclerView others = list(R.id.recycler_view_othermessage);
        Gestures.longPress(others, 0);
        fragment.onActionItemClicked(mode(fragment), new RoboMenuItem(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Waits.until(() -> others.getAdapter().getItemCount() == 1);
        assertEquals("1", MainScreenTest.badge(main, MessageType.OtherMessage));
    }

    @Test
    public void pressesBelowTheLastRowSelectNothing() throws Exception {
        MessageFragment fragment = tab(MessageFragment.class);
        RecyclerView messages = list(R.id.recycler_view_message);
        // An 800 ms press in empty space below the rows starts no action mode; once a row is
        // selected, a quick tap there leaves the selection at one.
        Gestures.belowLastRow(messages, 800);
        assertNull(mode(fragment));
        Gestures.longPress(messages, 0);
        Gestures.belowLastRow(messages, 0);
        assertEquals(1, ((MessageAdapter) messages.getAdapter()).getSelectedCount());
    }

    private long listeners(String action) {
        long count = 0;
        // Counts every receiver the application holds whose filter has the action, across all open
        // screens.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) count++;
        }
        return count;
    }

    @Test
    public void eachTabListensOnceWhileItsScreenIsOpen() {
        String[] actions = {"com.dorsalix.mellat.DISPLAY_MESSAGE", "com.dorsalix.mellat.DISPLAY_OTHERMESSAGE",
                "com.dorsalix.mellat.DISPLAY_IMAGE", "com.dorsalix.mellat.DISPLAY_SURVEYMESSAGE"};
        // The second screen is paused and resumed to check that resuming adds no receiver: two
        // screens give two receivers per action, and destroying one leaves one.
        ActivityController<Main_Activity> second = Robolectric.buildActivity(Main_Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        second.pause().resume();
        for (String action : actions) assertEquals(action, 2, listeners(action));
        second.pause().stop().destroy();
        for (String action : actions) assertEquals(action, 1, listeners(action));
    }
}
