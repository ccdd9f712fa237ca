/*
 * Drives surveys end to end against a BankServer started in setUp and stopped after each test,
 * with three surveys seeded through Inbox. Each test reaches a survey the way the user does,
 * through open, which picks the row on the survey tab and builds SurveyDetail_Activity from the
 * intent the tap started; send clicks OK and waits until the screen finishes. The server's
 * surveyAnswers map shows what arrived, and its closedSurveys set makes it refuse a survey.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Main_Activity;
import com.dorsalix.mellat.activity.SurveyDetail_Activity;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.config.types.MessageType;
import app.database.MessageStore;
import app.media.view.SurveyListFragment;

/** Surveys: opened from their tab, answered by type, sent to the server stand-in, reopened locked, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private Application app;
    /**
     * Fresh per test; the tests read its surveyAnswers by survey number.
     */
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        Inbox.register(app);
        server = Inbox.server(app);
        // The tests answer 301 with check boxes, 302 with radio buttons and 303 with free text,
        // matching the second arguments 1, 2 and 3.
        Inbox.survey(app, "301", "1", "Which services do you use?", "Cards", "Loans", "Savings");
        Inbox.survey(app, "302", "2", "How was our service?", "Good", "Bad");
        Inbox.survey(app, "303", "3", "What should we add?");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the survey from its tab as a user would: the tap marks it read and starts the detail screen. */
    private SurveyDetail_Activity open(String smsNo) {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Idling lets the list adapter fill before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recycler_view_survey);
        int row = -1;
        // Scans every row and keeps the last one whose number matches; row stays -1 if no survey
        // matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((app.inbox.ui.SurveyAdapter) list.getAdapter()).getItem(i).getSmsNo().equals(smsNo)) row = i;
        }
        Gestures.tap(list, row);
        // getNextStartedActivity consumes the intent, so each open call reads the one its own tap
        // produced, and building the detail screen from it carries the survey's extras across.
        Intent detail = shadowOf(main).getNextStartedActivity();
        SurveyDetail_Activity survey = Robolectric.buildActivity(SurveyDetail_Activity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return survey;
    }

    private void send(SurveyDetail_Activity survey) throws Exception {
        survey.findViewById(R.id.button_survey_ok).performClick();
        // The click does not finish the screen at once, so the wait polls until it does, which
        // marks the answer as sent.
        Waits.until(survey::isFinishing);
    }

    @Test
    public void eachQuestionTypeIsAnsweredStoredAndReopensLocked() throws Exception {
        SurveyDetail_Activity checks = open("301");
        // The expected answer shows child 0 holds Cards and child 4 Savings, so the options do not
        // sit at consecutive child indexes; checked options are joined with "; " in their listed
        // order.
        LinearLayout boxes = checks.findViewById(R.id.linearLayout_checkboxes);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(4)).setChecked(true);
        send(checks);
        assertEquals("Cards; Savings", server.surveyAnswers.get("301"));

        // Child 1 of the radio group is the second option, Bad.
        SurveyDetail_Activity radios = open("302");
        ((RadioButton) ((RadioGroup) radios.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        send(radios);
        assertEquals("Bad", server.surveyAnswers.get("302"));

        // The free-text answer is sent with this preference turned off and is still expected at
        // the server.
        app.getSharedPreferences("configPrefs", Context.MODE_PRIVATE).edit().putBoolean("smsbm_CallRestWebService", false).commit();
        SurveyDetail_Activity text = open("303");
        ((EditText) text.findViewById(R.id.editText_answer)).setText("Evening hours");
        send(text);
        assertEquals("Evening hours", server.surveyAnswers.get("303"));

        // Reopening an answered survey must show the stored choice checked but disabled, with the
        // OK button off.
        SurveyDetail_Activity locked = open("302");
        assertFalse(locked.findViewById(R.id.button_survey_ok).isEnabled());
        RadioButton bad = (RadioButton) ((RadioGroup) locked.findViewById(R.id.radioGroup)).getChildAt(1);
        assertTrue(bad.isChecked());
        assertFalse(bad.isEnabled());
    }

    @Test
    public void closedSurveyShowsTheServerError() throws Exception {
        // Marks 303 as refused before the answer is sent.
        server.closedSurveys.add("303");
        SurveyDetail_Activity text = open("303");
        ((EditText) text.findViewById(R.id.editText_answer)).setText("Evening hours");
        text.findViewById(R.id.button_survey_ok).performClick();
        // Polls until the newest dialog is an error alert; the screen must then still be open.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog
                && ((cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
        assertFalse(text.isFinishing());
        MessageStore store = new MessageStore(app);
        // After the refusal, the description read for the first survey getAllSurveys returns must
        // still be empty.
        assertEquals("", store.getSurveyDescription(store.getAllSurveys().get(0).getId()));
        store.close();
    }

    @Test
    public void emptyAnswerIsRefused() {
        SurveyDetail_Activity text = open("303");
        // No text was typed, so the click must show the error alert at once, with no wait, and
        // nothing may reach the server.
        text.findViewById(R.id.button_survey_ok).performClick();
        assertEquals(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE, ((cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertTrue(server.surveyAnswers.isEmpty());
    }

    @Test
    public void deleteRemovesASurveyAndItsUnreadCount() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // All three seeded surveys are unread, so the survey badge reads 3.
        assertEquals("3", MainScreenTest.badge(main, MessageType.Survey));
        SurveyListFragment fragment = null;
        // Keeps the last SurveyListFragment among the attached fragments; the delete goes through
        // its action-mode callback directly.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SurveyListFragment) fragment = (SurveyListFragment) f;
        RecyclerView list = main.findViewById(R.id.recycler_view_survey);
        // A long press selects row 0 and starts the contextual mode whose delete item is clicked
        // next.
        Gestures.longPress(list, 0);
        fragment.onActionItemClicked(MessagesTabTest.mode(fragment), new RoboMenuItem(R.id.delete));
        // The delete waits for confirmation in the alert.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The list shrinks from 3 rows to 2 once the deletion completes, and the badge follows
        // because the removed survey was unread.
        Waits.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2", MainScreenTest.badge(main, MessageType.Survey));
        MessageStore store = new MessageStore(app);
        assertEquals(2, store.getAllSurveys().size());
        store.close();
    }
}
