/*
 * Covers the search form of SearchParam_Activity and the results screen it opens. setUp registers
 * an install, clears the form's static tag selections and stores three typed text messages that
 * differ in date, amount and text. The helpers build a fresh form, tap a field's right-hand icon
 * to open a picker, read field text, and press OK, following the started intent into a
 * SearchResult_Activity whose list count is the number found. Tests cover the pickers and price
 * grouping, the rule that each range pair is filled on both sides or neither, search by each
 * criterion, and deleting from the results.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.SearchParam_Activity;
import com.dorsalix.mellat.activity.SearchResult_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.persianmaterial.datetimepicker.date.DatePickerDialog;
import com.persianmaterial.datetimepicker.time.TimePickerDialog;
import com.persianmaterial.datetimepicker.utils.PersianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;


import app.config.MessageTag;
import app.config.types.MessageType;
import app.database.MessageStore;

/** The search form with its Persian pickers, the pair rules, and the results with their actions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        // The form's tag choice is static: a fresh process starts without one.
        SearchParam_Activity.selectedTagIds.clear();
        SearchParam_Activity.selectedTagDescs.clear();
        // Each message has its own month and amount, so every range search below matches a known
        // subset.
        Inbox.text(app, "1", "Deposit of 500,000 on 03/01/05", "101", "030105", "500000");
        Inbox.text(app, "1", "Withdrawal of 20,000 on 03/02/10", "102", "030210", "20000");
        Inbox.text(app, "1", "Salary of 9,000,000 on 03/03/01", "103", "030301", "9000000");
    }

    private SearchParam_Activity form() {
        return Robolectric.buildActivity(SearchParam_Activity.class).setup().get();
    }

    /** A tap on the field's right-hand icon. */
    private void tapIcon(SearchParam_Activity form, int id) {
        EditText field = form.findViewById(id);
        // Laid out 600 px wide, an ACTION_UP at x=590 falls 10 px from the right edge, where the
        // icon sits.
        field.layout(0, 0, 600, 100);
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 590, 50, 0);
        field.onTouchEvent(up);
        // The picker is a fragment dialog; running pending transactions and the main looper lets
        // findFragmentByTag find it.
        form.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(SearchParam_Activity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Fills the form, presses OK and runs the results screen it opens; null when the form refused. */
    private SearchResult_Activity search(SearchParam_Activity form) {
        form.button_Ok_Search_onClick(null);
        Intent results = shadowOf(form).getNextStartedActivity();
        // A null intent means the form refused to search, for example with a half-filled pair.
        if (results == null) return null;
        // The results screen is built from the form's intent so it receives the search criteria.
        SearchResult_Activity activity = Robolectric.buildActivity(SearchResult_Activity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int found(SearchResult_Activity results) {
        return ((RecyclerView) results.findViewById(R.id.recycler_view_search)).getAdapter().getItemCount();
    }

    @Test
    public void pickersFillTheirFields() {
        SearchParam_Activity form = form();
        tapIcon(form, R.id.startdate_editText);
        DatePickerDialog start = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("DatePickerDialog");
        ((AlertDialog) start.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PersianCalendar today = new PersianCalendar();
        // Expected text is the Persian year mod 100, the month plus one since getPersianMonth
        // counts from 0, and the day, each as two digits.
        assertEquals(String.format("%02d/%02d/%02d", today.getPersianYear() % 100, today.getPersianMonth() + 1, today.getPersianDay()),
                text(form, R.id.startdate_editText));
        tapIcon(form, R.id.timeeditText);
        TimePickerDialog time = (TimePickerDialog) form.getFragmentManager().findFragmentByTag("TimePickerDialog");
        ((AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the length is checked, five characters, since the current time varies between runs.
        assertEquals(5, text(form, R.id.timeeditText).length());
        ((EditText) form.findViewById(R.id.from_price_editText)).setText("1250000");
        // The price field regroups digits by thousands as they are typed: 1250000 becomes
        // 1,250,000.
        assertEquals("1,250,000", text(form, R.id.from_price_editText));
    }

    @Test
    public void pairsMustBeBothFilledOrBothEmpty() {
        SearchParam_Activity form = form();
        ((EditText) form.findViewById(R.id.startdate_editText)).setText("03/01/01");
        ((EditText) form.findViewById(R.id.to_price_editText)).setText("1000");
        // A start date without an end date and a to-price without a from-price: the form refuses
        // and marks the empty partner of each pair.
        assertNull(search(form));
        assertEquals(app.getString(R.string.error_date), ((EditText) form.findViewById(R.id.enddate_editText)).getError().toString());
        assertEquals(app.getString(R.string.error_price), ((EditText) form.findViewById(R.id.from_price_editText)).getError().toString());
    }

    @Test
    public void searchesByDateAmountTextCommentAndTag() {
        SearchParam_Activity byDate = form();
        ((EditText) byDate.findViewById(R.id.startdate_editText)).setText("03/01/01");
        ((EditText) byDate.findViewById(R.id.enddate_editText)).setText("03/02/30");
        // The range covers the first two months, matching the deposit and the withdrawal but not
        // the salary.
        assertEquals(2, found(search(byDate)));

        SearchParam_Activity byAmount = form();
        ((EditText) byAmount.findViewById(R.id.from_price_editText)).setText("100000");
        ((EditText) byAmount.findViewById(R.id.to_price_editText)).setText("10000000");
        // From 100000 to 10000000 matches 500000 and 9000000 but not 20000.
        assertEquals(2, found(search(byAmount)));

        SearchParam_Activity byText = form();
        ((EditText) byText.findViewById(R.id.message_editText)).setText("salary");
        // Lowercase "salary" finds the stored "Salary", so the text search ignores case.
        assertEquals(1, found(search(byText)));

        MessageStore store = new MessageStore(app);
        // Index 1 is taken as the withdrawal, the second message stored in setUp.
        String withdrawal = store.getTypedMessages().get(1).getId();
        store.updateComment(Integer.parseInt(withdrawal), "rent");
        // insertTag returns the new tag's id, used both for the link and for the tag search.
        int tag = store.insertTag(new MessageTag("Bills", "#088da5"));
        store.linkPushToTag(Integer.parseInt(withdrawal), tag);
        store.close();
        SearchParam_Activity byComment = form();
        ((EditText) byComment.findViewById(R.id.comment_editText)).setText("rent");
        assertEquals(1, found(search(byComment)));

        SearchParam_Activity byTag = form();
        // The tag is chosen through the static list, not a dialog, which is why setUp clears it.
        SearchParam_Activity.selectedTagIds.add(String.valueOf(tag));
        assertEquals(1, found(search(byTag)));
    }

    @Test
    public void resultDeletedFromTheResultsIsGoneFromItsTab() throws Exception {
        SearchParam_Activity form = form();
        ((EditText) form.findViewById(R.id.message_editText)).setText("salary");
        SearchResult_Activity results = search(form);
        RecyclerView list = results.findViewById(R.id.recycler_view_search);
        // A long press starts selection on row 0; the delete action opens a confirm dialog whose
        // confirm button performs the delete.
        Gestures.longPress(list, 0);
        results.onActionItemClicked(MessagesTabTest.mode(results), new RoboMenuItem(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, found(results));
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Main's message list and badge show the two remaining messages, so the delete reached the
        // store and not only the results list.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_message)).getAdapter().getItemCount());
        assertEquals("2", MainScreenTest.badge(main, MessageType.Message));
    }
}
