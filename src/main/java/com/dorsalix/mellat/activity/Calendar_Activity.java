/*
 * Shows a Persian calendar screen. Its header gives the selected or current day in the ShamsiDate,
 * MiladiDate and GhamariDate calendars, and a card lists that day's events. onCreate sets the
 * layout, toolbar and status bar and registers a broadcast receiver. hasPermissions then binds the
 * views, wires the day-select, type-change and day-click listener classes, and shows today. Those
 * listeners and the receiver are handed this activity. bindDateHeader, showEvents and
 * setCalendarExpanded are package-private so those classes can reach them. All three read view
 * fields and the CalendarHelper that hasPermissions fills, so they depend on that setup having
 * completed.
 */
package com.dorsalix.mellat.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.database.MessageStore;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.CalendarHelper;
import com.dorsalix.mellat.calendarview.PersianCalendarView;
import com.dorsalix.mellat.calendarview.converter.CalendarConverter;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.CalendarDay;
import com.dorsalix.mellat.calendarview.model.MiladiDate;
import com.dorsalix.mellat.calendarview.model.CalendarEvent;
import com.dorsalix.mellat.utils.Cls_Controller;

import java.util.ArrayList;
import java.util.List;

public class Calendar_Activity extends BasePermissionActivity {
    /**
     * Built with this activity at construction, and registered in registerMonthReceiver for the
     * app's custom month-change action.
     */
    public final BroadcastReceiver monthChangeReceiver = new CalendarStatusReceiver(this);
    PersianCalendarView calendarView;
    /**
     * Taken from calendarView in hasPermissions. It supplies today's date, the month and weekday
     * names, number and date formatting, and the event lookup used by the header and the event
     * card.
     */
    CalendarHelper calendar;
    TextView dayMonthText1;
    TextView dayIconText;
    TextView eventIconText;
    TextView eventText;
    TextView dayNameText;
    TextView dayMonthText2;
    TextView dayMonthText3;
    CardView calendarCard;
    CardView detailCard;
    CardView eventCard;
    private Toolbar toolbar;
    private MessageStore presenter;
    /**
     * Set in initPresenter by casting the application context.
     */
    private Cls_Controller controller;

    /**
     * dayMonthText1 always shows the date in the calendar type that was passed in. The other two
     * text views show the other two types, and the weekday name always comes from ShamsiDate.
     */
    void bindDateHeader(CalendarDay calendarDay) {
        String dateText;
        TextView card4Text;
        MiladiDate miladiDate;
        // Ghamari input puts the Shamsi text on the second line and the Miladi text on the third,
        // leaving the first line for the Ghamari text written after the branches.
        if (calendarDay instanceof GhamariDate) {
            GhamariDate date = (GhamariDate) calendarDay;
            ShamsiDate shamsiDate = CalendarConverter.toShamsiDate(date);
            // Only the day goes through formatNumber; the month name and the raw year are joined
            // to it with single spaces.
            dateText = calendar.formatNumber(shamsiDate.getDayOfMonth()) + " " +
                    calendar.getMonthName(shamsiDate)
                    + " " + shamsiDate.getYear();
            dayMonthText2.setText(dateText);
            dayNameText.setText(calendar.getWeekDayName(shamsiDate));
            miladiDate = CalendarConverter.toMiladiDate(date);
            dayMonthText3.setText(calendar.formatMiladiDate(miladiDate));
            card4Text = dayMonthText1;
        } else if (calendarDay instanceof ShamsiDate) {
            dateText = calendar.formatNumber(calendarDay.getDayOfMonth()) + " " +
                    calendar.getMonthName(calendarDay)
                    + " " + calendarDay.getYear();
            dayMonthText1.setText(dateText);
            dayNameText.setText(calendar.getWeekDayName(calendarDay));
            miladiDate = CalendarConverter.toMiladiDate((ShamsiDate) calendarDay);
            dayMonthText2.setText(calendar.formatMiladiDate(miladiDate));
            // calendarDay is reused to hold the Ghamari form, so the shared last line writes it to
            // the third line.
            calendarDay = CalendarConverter.toGhamariDate(miladiDate);
            card4Text = dayMonthText3;
        } else {
            // Any CalendarDay that is neither GhamariDate nor ShamsiDate lands here and must be a
            // MiladiDate, or the cast throws ClassCastException.
            miladiDate = (MiladiDate) calendarDay;
            ShamsiDate shamsiDate = CalendarConverter.toShamsiDate(miladiDate);
            dateText = calendar.formatNumber(shamsiDate.getDayOfMonth()) + " " +
                    calendar.getMonthName(shamsiDate)
                    + " " + shamsiDate.getYear();
            dayMonthText2.setText(dateText);
            dayNameText.setText(calendar.getWeekDayName(shamsiDate));
            // Must run before the next line replaces calendarDay with its Ghamari form, because it
            // formats the original Miladi date.
            dayMonthText1.setText(calendar.formatMiladiDate(calendarDay));
            calendarDay = CalendarConverter.toGhamariDate(miladiDate);
            card4Text = dayMonthText3;
        }
        // card4Text was chosen per branch: the first line for Ghamari input, the third line for
        // the other two types.
        card4Text.setText(calendar.formatGhamariDate(calendarDay));
    }

    /**
     * Sets up the up button and a centered title in a custom font. setSupportActionBar must
     * already have run, or getSupportActionBar returns null here.
     */
    private void setupToolbar(Toolbar toolbar) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        String value = getString(R.string.calendar_title);
        // A placeholder title is set so the loop below can find the toolbar's title TextView by
        // its text. The real localized title replaces it afterwards.
        toolbar.setTitle("title");
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View view = toolbar.getChildAt(index);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals("title")) {
                    tv.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/IRANSansMobile_FaNum_.ttf"));
                    // Stretches the title to the toolbar's height and centers it horizontally.
                    ActionBar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    tv.setLayoutParams(lp);
                }
            }
        }
        toolbar.setTitle(value);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
    }

    /**
     * Events are looked up by ShamsiDate, so the other two calendar types are converted first.
     */
    void showEvents(CalendarDay calendarDay) {
        // Stays null when calendarDay is none of the three known types.
        ShamsiDate shamsiDate = null;
        if (calendarDay instanceof GhamariDate) {
            shamsiDate = CalendarConverter.toShamsiDate((GhamariDate) calendarDay);
        } else if (calendarDay instanceof MiladiDate) {
            shamsiDate = CalendarConverter.toShamsiDate((MiladiDate) calendarDay);
        } else if (calendarDay instanceof ShamsiDate) {
            shamsiDate = (ShamsiDate) calendarDay;
        }
        List<CalendarEvent> holidayEvents = calendar.getEvents(shamsiDate);
        List<String> events = new ArrayList<>();
        for (CalendarEvent event : calendar.getEvents(shamsiDate)) {
            events.add(event.getTitle());
        }
        String eventsStr = "";
        // An empty list hides the card and clears the text. Otherwise the titles are joined one
        // per line; for example, events "A" and "B" give "A\nB".
        if (holidayEvents.size() != 0) {
            eventsStr = TextUtils.join("\n", events);
            eventCard.setVisibility(View.VISIBLE);
        } else {
            eventCard.setVisibility(View.GONE);
        }
        eventText.setText(eventsStr);
    }

    /**
     * Any exception from registration is swallowed, so the screen still opens without the
     * receiver.
     */
    private void registerMonthReceiver() {
        try {
            registerReceiver(monthChangeReceiver, new IntentFilter("com.dorsalix.mellat.Custom_Change_Month"));
        } catch (Exception ignored) {
        }
    }

    private void initPresenter() {
        // The cast requires the application object to be a Cls_Controller; otherwise onCreate
        // throws ClassCastException.
        controller = (Cls_Controller) getApplicationContext();
        presenter = new MessageStore(this);
    }

    private void setupStatusBar() {
        final Window window = this.getWindow();
        // Status-bar coloring exists only from Lollipop on. The system-bar flag is added and the
        // translucent flag cleared so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    private void findToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_survey);
    }

    void setCalendarExpanded(Boolean value) {
        // value is unboxed, so passing null throws NullPointerException.
        if (value) {
            calendarView.expand();
        } else {
            calendarView.collapse();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar closes this screen instead of navigating to a parent activity.
        this.finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces right-to-left layout for the whole window before the content is inflated.
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.calendar_frm_calendar);
        // Order matters here. The toolbar can only be found after setContentView, and
        // setSupportActionBar must precede setupToolbar, which reads getSupportActionBar.
        findToolbar();
        initPresenter();
        registerMonthReceiver();
        setupStatusBar();
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        hasPermissions();
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        // A failure while unregistering is ignored, so super.onDestroy always runs.
        try {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(monthChangeReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public void hasPermissions() {
        // Binds the calendar views, wires their listeners and shows today. Any exception is
        // printed and the remaining steps are skipped, so fields assigned later stay null.
        try {
            Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
            Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_FaNum_Bold.ttf");
            // This typeface is applied to the day and event icon text views.
            Typeface fontWebFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
            dayMonthText1 = (TextView) findViewById(R.id.txt_day_month_1);
            dayIconText = (TextView) findViewById(R.id.txt_day_icon);
            eventIconText = (TextView) findViewById(R.id.txt_event_icon);
            dayNameText = (TextView) findViewById(R.id.txt_day_name);
            dayMonthText2 = (TextView) findViewById(R.id.txt_day_month_2);
            dayMonthText3 = (TextView) findViewById(R.id.txt_day_month_3);
            eventText = (TextView) findViewById(R.id.txt_event);
            calendarCard = (CardView) findViewById(R.id.card_PersianCalendarView);
            detailCard = (CardView) findViewById(R.id.card_PersianCalendarViewDetail);
            // The detail card starts hidden.
            detailCard.setVisibility(View.GONE);
            eventCard = (CardView) findViewById(R.id.card_PersianCalendarViewEvent);

            dayIconText.setTypeface(fontWebFont);
            eventIconText.setTypeface(fontWebFont);

            calendarView = (PersianCalendarView) findViewById(R.id.persian_calendar);
            // calendar must be set before bindDateHeader and showEvents run below, since both read
            // it.
            calendar = calendarView.getCalendar();
            ShamsiDate today = calendar.getToday();
            calendar.setOnDaySelectListener(new CalendarDaySelectListener(this));
            calendarView.setOnCalendarTypeChangedListener(new CalendarMonthChangeListener(this));
            calendarView.setOnDayClickedListener(new CalendarDayClickListener(this));
            // Today is a ShamsiDate, so the header's first line shows it in that calendar.
            bindDateHeader(today);
            showEvents(today);
            calendar.setEventsEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermissions() {
    }
}
