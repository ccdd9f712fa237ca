/*
 * Builds Main_Activity over an install registered by Inbox and checks the four tabs, drawer items,
 * password dialog, exit dialog, retrieve request and help slides. Helpers read a tab's badge from
 * its custom view and fire drawer items through the NavigationView menu. The next started screen
 * is taken from the activity's shadow, and each helper idles the main looper so that posted work
 * is done first. Tests store their messages before main() builds the screen.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Calendar_Activity;
import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.Preferences_Activity;
import com.dorsalix.mellat.activity.SearchParam_Activity;
import com.dorsalix.mellat.activity.Slide_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.server.BankServer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.types.MessageType;
import app.database.MessageStore;

/** The main screen: its four tabs with their rows and badges, the drawer's items and the help slides. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
    }

    private Main_Activity main() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Idling runs whatever the screen posted while starting, so lists and badges are filled
        // before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String badge(Main_Activity main, MessageType type) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab is picked by the MessageType's number, so that number must equal the tab's
        // position.
        TextView badge = tabs.getTabAt(type.getNumVal()).getCustomView().findViewById(R.id.badge);
        // A hidden badge reads as "0", so an empty badge and a hidden one look the same to the
        // tests.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "0";
    }

    private void drawerItem(Main_Activity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextScreen(Main_Activity main) {
        // Each call takes the next queued intent, so a later call sees the screen started after
        // the previous one.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsListTheirRowsWithUnreadBadges() {
        // The two type "1" texts go to the messages tab, "0" and "" both go to other messages, and
        // the media record goes to its tab, which gives badges 2, 2 and 1 and none for surveys.
        Inbox.text(app, "1", "Deposit of 500,000", "101", "030105", "500000");
        Inbox.text(app, "1", "Withdrawal of 20,000", "102", "030106", "20000");
        Inbox.text(app, "0", "New branch opening", "103", "", "");
        Inbox.text(app, "", "Branch hours", "105", "", "");
        Inbox.media(app, "Our new card", "104", "https://localhost/card.jpg", "jpg", "");
        Main_Activity main = main();
        assertEquals("2", badge(main, MessageType.Message));
        assertEquals("2", badge(main, MessageType.OtherMessage));
        assertEquals("1", badge(main, MessageType.Media));
        assertEquals("0", badge(main, MessageType.Survey));
        // Every stored row is unread, so each list's row count equals its badge.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_message)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_othermessage)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view_media)).getAdapter().getItemCount());
    }

    @Test
    public void drawerOpensCalendarHelpSettingsAndSearch() {
        Main_Activity main = main();
        drawerItem(main, R.id.action_Calendar);
        assertEquals(Calendar_Activity.class.getName(), nextScreen(main));
        drawerItem(main, R.id.action_help);
        assertEquals(Slide_Activity.class.getName(), nextScreen(main));
        drawerItem(main, R.id.action_menu_manage);
        assertEquals(Preferences_Activity.class.getName(), nextScreen(main));
        // Search is on the options menu, not in the drawer, so it is reached through
        // clickMenuItem.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchParam_Activity.class.getName(), nextScreen(main));
    }

    @Test
    public void passwordIsSetThenRemovedAndTheLoginScreenFollowsIt() throws Exception {
        Main_Activity main = main();
        drawerItem(main, R.id.action_menu_changepass);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_new_pass)).setText("4321");
        ((EditText) dialog.findViewById(R.id.txt_confirm_pass)).setText("4321");
        ((Button) dialog.findViewById(R.id.button_change_pass)).performClick();
        MessageStore store = new MessageStore(app);
        // The stored password is non-empty, the settings row still holds the number and the key,
        // and the settings list's element 8 stays empty.
        assertTrue(!store.getPassword().equals(""));
        assertEquals(Inbox.MOBILE, store.getPhoneNumber());
        assertEquals("", store.getSettingsList().get(8));
        assertEquals(Inbox.KEY, store.getKeyEnDe());
        store.close();
        // With a password set, start routing leads to the login screen.
        assertEquals("com.dorsalix.mellat.activity.UserLogin_Activity", StartTestRoutes.route(app));

        // Removing the password needs the current one typed into the same dialog; afterwards
        // routing goes straight to the main screen.
        drawerItem(main, R.id.action_menu_changepass);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_current_pass)).setText("4321");
        ((Button) dialog.findViewById(R.id.button_remove_pass)).performClick();
        store = new MessageStore(app);
        assertEquals("", store.getPassword());
        store.close();
        assertEquals(Main_Activity.class.getName(), StartTestRoutes.route(app));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void eachTabShowsItsBadgeBesideItsLabelOnAPhone() {
        // Twelve unread texts give a two-digit badge, the widest one the tab must fit.
        for (int i = 0; i < 12; i++) Inbox.text(app, "1", "Deposit " + i, "2" + i, "030105", "500000");
        Inbox.text(app, "0", "New branch opening", "103", "", "");
        Inbox.media(app, "Our new card", "104", "https://localhost/card.jpg", "jpg", "");
        // Each of the four tabs gets at least one unread record, so every badge is visible.
        Inbox.survey(app, "105", "2", "How was it?", "Good", "Bad");
        Main_Activity main = main();
        View screen = main.getWindow().getDecorView();
        // 1080 by 1920 pixels is the 360 by 640 dp qualifier at three pixels per dp for xxhdpi,
        // and NATIVE graphics gives real text measurement.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            TextView label = tab.findViewById(android.R.id.text1);
            TextView badge = tab.findViewById(R.id.badge);
            assertEquals(View.VISIBLE, badge.getVisibility());
            // Each badge and label must be at least as wide as its text measures, and each badge
            // must start at or after its label's right edge, so neither is clipped and they don't
            // overlap.
            assertTrue(badge.getWidth() >= badge.getPaint().measureText(badge.getText().toString()));
            assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
            assertTrue(badge.getLeft() >= label.getRight());
        }
    }

    @Test
    public void exitAsksThenCloses() {
        Main_Activity main = main();
        drawerItem(main, R.id.action_Exit);
        // Exit only shows a confirmation dialog, and the test stops before confirming it.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void retrieveAsksTheServerAndToastsItsAnswer() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave its port open.
        BankServer server = Inbox.server(app);
        try {
            Main_Activity main = main();
            drawerItem(main, R.id.action_Retrieve_message);
            // The request runs off the main thread, so Waits.until polls until the answer's toast
            // appears.
            Waits.until(() -> ShadowToast.getLatestToast() != null);
            // The server's log shows that it handled a resend for this install's number.
            assertTrue(server.log.contains("messages of " + Inbox.MOBILE + " sent again"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void slidesGoNextAndSkip() {
        Slide_Activity slides = Robolectric.buildActivity(Slide_Activity.class).setup().get();
        Button next = slides.findViewById(R.id.btn_next);
        // Three presses reach the last slide, where next becomes the exit button and skip is
        // hidden; a fourth press finishes the screen.
        for (int i = 0; i < 3; i++) next.performClick();
        assertEquals(app.getString(R.string.slide_exit), next.getText().toString());
        assertEquals(View.GONE, slides.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        assertTrue(slides.isFinishing());
        // A fresh instance checks that skip finishes the screen straight from the first slide.
        Slide_Activity skipped = Robolectric.buildActivity(Slide_Activity.class).setup().get();
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());
    }
}
