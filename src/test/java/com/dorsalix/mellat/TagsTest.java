/*
 * Exercises TagMessage_Activity in its two uses, linking tags to a single message and picking tags
 * for a search, together with PreferenceTag_Activity and the tag colour strip on message rows.
 * setUp stores one text message and keeps its id in pushId; the helpers build the tag screen from
 * an intent, read the tag table afresh through MessageStore, and find a tag's row view in the
 * ListView by name. The tests expect changes made on the screen to reach the database when the
 * activity pauses, so they call pause on the controller before reading links back.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.PreferenceTag_Activity;
import com.dorsalix.mellat.activity.SearchParam_Activity;
import com.dorsalix.mellat.activity.SearchResult_Activity;
import com.dorsalix.mellat.activity.TagMessage_Activity;
import com.dorsalix.mellat.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.util.ArrayList;

import app.config.MessageTag;
import app.config.PushMessage;
import app.database.MessageStore;

/** The tag screen: add, edit and delete tags, and pick tags for a message or for a search. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    private Application app;
    /**
     * Id of the message stored in setUp, held as text; tests parse it where the store wants an
     * int.
     */
    private String pushId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        Inbox.text(app, "1", "Electricity bill paid", "101", "030105", "750000");
        MessageStore store = new MessageStore(app);
        // This is the only typed message at this point, so index 0 is the one just stored.
        pushId = store.getTypedMessages().get(0).getId();
        store.close();
    }

    private ActivityController<TagMessage_Activity> tags(Intent intent) {
        // The controller is returned so a test can pause the screen, which is when its checks are
        // saved.
        ActivityController<TagMessage_Activity> controller = Robolectric.buildActivity(TagMessage_Activity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent forMessage() {
        // tagIds carries the links already stored, so the screen opens with those tags checked.
        return new Intent(app, TagMessage_Activity.class).putExtra("pushId", pushId)
                .putIntegerArrayListExtra("tagIds", TagMessage_Activity.tagIdsOf(app, pushId));
    }

    private ArrayList<MessageTag> stored() {
        // A new store per call, so each read sees the database as the last change left it.
        MessageStore store = new MessageStore(app);
        ArrayList<MessageTag> all = store.getAllTags();
        store.close();
        return all;
    }

    private MessageTag named(String name) {
        // First tag whose name matches, or null when none does; tests use the null to prove a tag
        // was removed or renamed.
        for (MessageTag tag : stored()) if (tag.getTagDesc().equals(name)) return tag;
        return null;
    }

    /** The list position of the tag with this name. */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MessageTag) list.getAdapter().getItem(i)).getTagDesc().equals(name)) return i;
        }
        // Fails with the missing name rather than returning an index.
        throw new AssertionError(name);
    }

    private View row(TagMessage_Activity screen, String name) {
        ListView list = screen.findViewById(R.id.listView);
        int i = position(list, name);
        // setSelection brings the row into the visible range; the fixed measure and layout below
        // force a layout pass so the ListView's child views exist.
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Children are indexed from the first visible row: with the tag at position 7 and position
        // 5 first on screen, child 2 is its view.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void tagIsAddedWithItsColourAndABlankNameAddsNothing() {
        TagMessage_Activity screen = tags(forMessage()).get();
        // Counted before adding, so only the net change is checked.
        int before = stored().size();
        screen.findViewById(R.id.fab_add_tagmessage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tag_color).performClick();
        // The colour button opens a second dialog, which is now the latest one.
        Dialog palette = ShadowDialog.getLatestDialog();
        // Its content holds rows of swatches; the third swatch of the first row is picked, and the
        // stored tag must then carry the colour #F6546A.
        LinearLayout colours = (LinearLayout) ((android.view.ViewGroup) palette.findViewById(android.R.id.content)).getChildAt(0);
        ((LinearLayout) colours.getChildAt(0)).getChildAt(2).performClick();
        ((EditText) dialog.findViewById(R.id.txt_tag_message)).setText("Utilities");
        dialog.findViewById(R.id.ok_button_tag).performClick();
        assertEquals("#F6546A", named("Utilities").getTagColor());
        // A name made only of spaces must be refused, leaving the count exactly one above where it
        // started.
        screen.findViewById(R.id.fab_add_tagmessage).performClick();
        Dialog blank = ShadowDialog.getLatestDialog();
        ((EditText) blank.findViewById(R.id.txt_tag_message)).setText("   ");
        blank.findViewById(R.id.ok_button_tag).performClick();
        assertEquals(before + 1, stored().size());
    }

    @Test
    public void tagIsEditedAndStored() {
        TagMessage_Activity screen = tags(forMessage()).get();
        // Edits whichever tag comes first in the table.
        String first = stored().get(0).getTagDesc();
        row(screen, first).findViewById(R.id.Img_Edit_TagMessage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_tag_message)).setText("Interest");
        dialog.findViewById(R.id.ok_button_tag).performClick();
        // The edit replaces the name in place: the new name exists and the old one is gone.
        assertTrue(named("Interest") != null);
        assertTrue(named(first) == null);
    }

    @Test
    public void messageTagsAreLinkedAndADeletedTagLeavesNoLink() {
        ActivityController<TagMessage_Activity> controller = tags(forMessage());
        String first = stored().get(0).getTagDesc();
        // Two different tags are checked on the message's screen; pause must then store two links.
        String second = stored().get(1).getTagDesc();
        ((CheckBox) row(controller.get(), first).findViewById(R.id.checkBox_TagMessage)).setChecked(true);
        ((CheckBox) row(controller.get(), second).findViewById(R.id.checkBox_TagMessage)).setChecked(true);
        controller.pause();
        assertEquals(2, TagMessage_Activity.tagIdsOf(app, pushId).size());

        // A fresh screen built from the stored links must show the first tag checked.
        controller = tags(forMessage());
        assertTrue(((CheckBox) row(controller.get(), first).findViewById(R.id.checkBox_TagMessage)).isChecked());
        // Deleting the first tag asks for confirmation; then the second tag is unchecked, so after
        // pause no link should remain.
        row(controller.get(), first).findViewById(R.id.Img_Delete_TagMessage).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ((CheckBox) row(controller.get(), second).findViewById(R.id.checkBox_TagMessage)).setChecked(false);
        controller.pause();
        assertTrue(named(first) == null);
        // The link table is read directly with raw SQL on the Payamresan database file.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("Payamresan").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor links = db.rawQuery("select count(*) from tbl_pushtag where pushId = ?", new String[]{pushId});
        links.moveToFirst();
        // Zero rows: neither the deleted tag's link nor the unchecked one remains.
        assertEquals(0, links.getInt(0));
        links.close();
        db.close();
    }

    /** The row's tag strip: shown, and its background colour (0 for none). */
    private int strip(RecyclerView list, String id) {
        // Measuring and laying out the RecyclerView binds the rows that fit in 1080 by 1920, so
        // only those rows can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The row is matched by the message id shown in its text_id view; an id not found ends
            // in an AssertionError naming it.
            if (((TextView) row.findViewById(R.id.text_id)).getText().toString().equals(id)) {
                View strip = row.findViewById(R.id.text_message_tag);
                assertTrue(strip.isShown());
                // The strip must be shown even without a tag; the tests expect 0, which is
                // Color.TRANSPARENT, for an untagged row.
                return ((ColorDrawable) strip.getBackground()).getColor();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void taggedRowShowsItsLastTagColourOnTheTabAndInTheResults() {
        // A second message, also containing "bill", serves as the untagged row on the tab and in
        // the search.
        Inbox.text(app, "1", "Water bill paid", "102", "030106", "120000");
        // Tags at table positions 0 and 2 are checked for the first message only.
        ActivityController<TagMessage_Activity> controller = tags(forMessage());
        ((CheckBox) row(controller.get(), stored().get(0).getTagDesc()).findViewById(R.id.checkBox_TagMessage)).setChecked(true);
        ((CheckBox) row(controller.get(), stored().get(2).getTagDesc()).findViewById(R.id.checkBox_TagMessage)).setChecked(true);
        controller.pause();
        MessageStore store = new MessageStore(app);
        ArrayList<MessageTag> links = store.getTagsForPush(Integer.parseInt(pushId));
        ArrayList<PushMessage> rows = store.getTypedMessages();
        // Picks whichever of the two messages is not pushId: if row 0 is the tagged one, row 1 is
        // taken, otherwise row 0.
        String untagged = rows.get(rows.get(0).getId().equals(pushId) ? 1 : 0).getId();
        store.close();
        // The strip must show the colour of the last tag getTagsForPush returns, parsed from its
        // stored text.
        int last = Color.parseColor(links.get(links.size() - 1).getTagColor());

        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tab = main.findViewById(R.id.recycler_view_message);
        assertEquals(last, strip(tab, pushId));
        assertEquals(0, strip(tab, untagged));

        SearchParam_Activity form = Robolectric.buildActivity(SearchParam_Activity.class).setup().get();
        ((EditText) form.findViewById(R.id.message_editText)).setText("bill");
        // The search button handler is called directly; the results screen is built from the
        // intent it started.
        form.button_Ok_Search_onClick(null);
        SearchResult_Activity results = Robolectric.buildActivity(SearchResult_Activity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = results.findViewById(R.id.recycler_view_search);
        // Both messages contain "bill", so both rows appear and must show the same colours as on
        // the tab.
        assertEquals(last, strip(found, pushId));
        assertEquals(0, strip(found, untagged));
    }

    @Test
    public void searchModeHandsTheCheckedTagsToTheForm() {
        // These lists are static; clearing them gives this test a known empty start.
        SearchParam_Activity.selectedTagIds.clear();
        SearchParam_Activity.selectedTagDescs.clear();
        // SearchMode makes the screen a tag picker for the search form, with the form's current
        // selection passed in tagIds.
        Intent search = new Intent(app, TagMessage_Activity.class).putExtra("pushId", "0").putExtra("SearchMode", true)
                .putIntegerArrayListExtra("tagIds", SearchParam_Activity.selectedTagIds);
        ActivityController<TagMessage_Activity> controller = tags(search);
        // Needs at least four tags in the table; the fourth one is picked.
        MessageTag tag = stored().get(3);
        // In search mode the edit icon must not be visible.
        assertFalse(row(controller.get(), tag.getTagDesc()).findViewById(R.id.Img_Edit_TagMessage).getVisibility() == View.VISIBLE);
        View checked = row(controller.get(), tag.getTagDesc());
        ((CheckBox) checked.findViewById(R.id.checkBox_TagMessage)).setChecked(true);
        ListView list = controller.get().findViewById(R.id.listView);
        // Binding the same position into the checked row again, as a recycled view, must keep the
        // box checked.
        list.getAdapter().getView(position(list, tag.getTagDesc()), checked, list);
        assertTrue(((CheckBox) checked.findViewById(R.id.checkBox_TagMessage)).isChecked());
        // Pausing must hand the checked tag to SearchParam_Activity's static lists: its id as text
        // and its name.
        controller.pause();
        assertEquals(String.valueOf(tag.getId()), SearchParam_Activity.selectedTagIds.get(0));
        assertEquals(tag.getTagDesc(), SearchParam_Activity.selectedTagDescs.get(0));
    }

    @Test
    public void aTagWithoutColourDrawsNoColourOnAReusedRow() {
        MessageStore store = new MessageStore(app);
        // The tag is stored with "0" as its colour.
        store.insertTag(new MessageTag("Plain", "0"));
        store.close();
        TagMessage_Activity screen = tags(forMessage()).get();
        View coloured = row(screen, stored().get(0).getTagDesc());
        ListView list = screen.findViewById(R.id.listView);
        // The first tag's row view is reused for Plain, the way a ListView recycles rows; its old
        // colour must not remain.
        list.getAdapter().getView(position(list, "Plain"), coloured, list);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) coloured.findViewById(R.id.textView_color).getBackground()).getColor());
    }

    @Test
    public void preferenceTagScreenKeepsTheLinksOfItsMessage() {
        MessageStore store = new MessageStore(app);
        ArrayList<MessageTag> all = store.getAllTags();
        // After the first tag is deleted the message is linked to the third; all still holds the
        // list read before the delete.
        store.deleteTag(String.valueOf(all.get(0).getId()));
        store.linkPushToTag(Integer.parseInt(pushId), all.get(2).getId());
        store.close();
        ActivityController<PreferenceTag_Activity> controller = Robolectric.buildActivity(PreferenceTag_Activity.class,
                new Intent(app, PreferenceTag_Activity.class).putExtra("pushId", pushId)).setup();
        // Runs the pending fragment transaction so the preference fragment exists before it is
        // looked up.
        controller.get().getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        // Preferences are keyed by the tag id as text; the linked tag's box must carry its name as
        // title and be checked.
        CheckBoxPreference box = (CheckBoxPreference) fragment.findPreference(String.valueOf(all.get(2).getId()));
        assertEquals(all.get(2).getTagDesc(), box.getTitle().toString());
        assertTrue(box.isChecked());
        controller.pause();
        // After pause the links must be exactly that one tag, with none dropped or added.
        assertEquals(java.util.Collections.singletonList(all.get(2).getId()), TagMessage_Activity.tagIdsOf(app, pushId));
    }
}
