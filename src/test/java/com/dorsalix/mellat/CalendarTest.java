/*
 * Robolectric tests of the calendar: the Persian and Hijri conversions, the screen's day header,
 * month grid and pager, and the calendar type switch. They also cover a day-offset table synced
 * from a test server by an Alarm tick, and the home-screen widget. Each test gets the Robolectric
 * application from setUp. The screen tests idle the main looper after building the activity, so
 * posted work has run before anything is checked.
 */
package com.dorsalix.mellat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.activity.Calendar_Activity;
import com.dorsalix.mellat.calendarview.CalendarHelper;
import com.dorsalix.mellat.calendarview.CalendarWidgetProvider;
import com.dorsalix.mellat.calendarview.converter.CalendarConverter;
import com.dorsalix.mellat.calendarview.core.CalendarType;
import com.dorsalix.mellat.calendarview.core.CalendarWidgetUpdater;
import com.dorsalix.mellat.calendarview.core.DateConverter;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.MiladiDate;
import com.dorsalix.mellat.host.DeviceHost;
import com.dorsalix.mellat.mqtt.listener.Alarm;
import com.dorsalix.mellat.server.BankServer;

import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.security.ConfigPrefs;

/** The three-calendar screen, its month pages and conversions, and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
    }

    private static String ymd(int y, int m, int d) {
        // Joins the parts without zero padding, so 2024, 3, 20 gives 2024/3/20, matching the
        // expected strings below.
        return y + "/" + m + "/" + d;
    }

    private static String shamsi(int y, int m, int d) {
        // Converts a Gregorian date to the Persian calendar and formats it with ymd.
        ShamsiDate date = CalendarConverter.toShamsiDate(new MiladiDate(y, m, d));
        return ymd(date.getYear(), date.getMonth(), date.getDayOfMonth());
    }

    @Test
    public void persianConversionsAtMonthAndYearEnds() {
        assertEquals("1403/1/1", shamsi(2024, 3, 20));
        // 1403 is a leap year, so its last month runs to day 30 and 2025-03-20 is still in 1403;
        // the next day starts 1404.
        assertEquals("1403/12/30", shamsi(2025, 3, 20));
        assertEquals("1404/1/1", shamsi(2025, 3, 21));
        assertEquals("1379/1/1", shamsi(2000, 3, 20));
        // Month 6 is expected to reach day 31, with month 7 starting the following day.
        assertEquals("1403/6/31", shamsi(2024, 9, 21));
        assertEquals("1403/7/1", shamsi(2024, 9, 22));
        MiladiDate back = CalendarConverter.toMiladiDate(new ShamsiDate(1403, 12, 30));
        assertEquals("2025/3/20", ymd(back.getYear(), back.getMonth(), back.getDay()));
        assertTrue(CalendarConverter.isLeapShamsiYear(1403));
        // 1404 is not a leap year, so its month 12 has 29 days.
        assertEquals(29, CalendarConverter.shamsiMonthLength(1404, 12));
    }

    @Test
    public void hijriDatesComeFromTheShippedTables() {
        GhamariDate hijri = new DateConverter(app).toGhamari(new MiladiDate(2024, 3, 20));
        assertEquals("1445/9/10", ymd(hijri.getYear(), hijri.getMonth(), hijri.getDay()));
        // CalendarHelper is set up before the Hijri date is converted back to Gregorian.
        CalendarHelper.getInstance(app);
        MiladiDate back = CalendarConverter.toMiladiDate(hijri);
        assertEquals("2024/3/20", ymd(back.getYear(), back.getMonth(), back.getDay()));
    }

    @Test
    public void screenShowsTodayAndATappedDayWithItsEvents() {
        Calendar_Activity calendar = Robolectric.buildActivity(Calendar_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarHelper helper = CalendarHelper.getInstance(app);
        ShamsiDate today = helper.getToday();
        TextView first = calendar.findViewById(R.id.txt_day_month_1);
        // The first header line is expected as the day number in CalendarHelper's digits, the
        // month name and the year, separated by spaces.
        assertEquals(helper.formatNumber(today.getDayOfMonth()) + " " + helper.getMonthName(today) + " " + today.getYear(),
                first.getText().toString());
        assertEquals(helper.getWeekDayName(today), ((TextView) calendar.findViewById(R.id.txt_day_name)).getText().toString());
        RecyclerView grid = calendar.findViewById(R.id.month_recycler);
        int cells = grid.getAdapter().getItemCount();
        // The grid must hold at least seven cells beyond the 29 days of the shortest month.
        assertTrue(cells >= 7 + 29);
        assertEquals(View.GONE, calendar.findViewById(R.id.card_PersianCalendarViewDetail).getVisibility());
        // Tapping 1404/1/1 through the helper's day listener is expected to open the detail and
        // event cards, show the expected event name and move the first line to year 1404.
        helper.getDayEventListener().onDayClick(new ShamsiDate(1404, 1, 1), grid);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.card_PersianCalendarViewDetail).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.card_PersianCalendarViewEvent).getVisibility());
        assertTrue(((TextView) calendar.findViewById(R.id.txt_event)).getText().toString().contains("نوروز"));
        assertEquals("1404", first.getText().toString().substring(first.getText().length() - 4));
    }

    @Test
    public void monthPagesTurnToTheirNeighbours() {
        Calendar_Activity calendar = Robolectric.buildActivity(Calendar_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = calendar.findViewById(R.id.calendar_pager);
        int thisMonth = pager.getCurrentItem();
        calendar.findViewById(R.id.txt_month_prv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thisMonth - 1, pager.getCurrentItem());
        CalendarHelper helper = CalendarHelper.getInstance(app);
        ShamsiDate today = helper.getToday();
        // Month 1 wraps back to month 12 of the previous year; for example, a today in 1404/1
        // expects the 30 days of 1403/12.
        int previous = today.getMonth() == 1 ? 12 : today.getMonth() - 1;
        // getShamsiMonthDays(1) is expected to match the month one page back, which the pager now
        // shows.
        assertEquals(CalendarConverter.shamsiMonthLength(today.getMonth() == 1 ? today.getYear() - 1 : today.getYear(), previous),
                helper.getShamsiMonthDays(1).size());
        pager.findViewById(R.id.txt_month_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back and then forward by one leaves the pager on its starting page.
        assertEquals(thisMonth, pager.getCurrentItem());
    }

    @Test
    public void headerSwitchesTheCalendarType() {
        Calendar_Activity calendar = Robolectric.buildActivity(Calendar_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        calendar.findViewById(R.id.layoutHeaderGhamari).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header tap is expected to store the Hijri type in ConfigPrefs.
        assertEquals(CalendarType.GHAMARI, ConfigPrefs.getCalendarType(app));
        RecyclerView grid = calendar.findViewById(R.id.month_recycler);
        int days = grid.getAdapter().getItemCount() - 7;
        // With the seven fixed cells removed, the rest must fit a 29- or 30-day month plus up to
        // six more cells.
        assertTrue(days >= 29 && days <= 30 + 6);
    }

    @Test
    public void syncedOffsetTableShiftsItsLastDateOnTheOpenedMonth() throws Exception {
        Inbox.register(app);
        BankServer server = Inbox.server(app);
        CalendarHelper helper = CalendarHelper.getInstance(app);
        LocalDate today = LocalDate.now();
        // Encodes today as year, month and day digits, the same form as the 20000101 row below.
        int last = today.getYear() * 10000 + today.getMonthOfYear() * 100 + today.getDayOfMonth();
        server.dayOffsets.add(new Object[]{2, 20000101, 0});
        // Two rows are added: the earlier one carries 0 and today's row carries 1.
        server.dayOffsets.add(new Object[]{2, last, 1});
        new Alarm().onReceive(app, new Intent(app, Alarm.class));
        // The alarm tick starts the sync. The test waits until today's key appears in the stored
        // date-diff map, then stops the server before opening the screen.
        Waits.until(() -> ConfigPrefs.getDateDiffMap(app) != null && ConfigPrefs.getDateDiffMap(app).containsKey(last));
        server.stop();
        Calendar_Activity calendar = Robolectric.buildActivity(Calendar_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalDate hijri = new LocalDate(today.plusDays(1).toDateTimeAtStartOfDay(), IslamicChronology.getInstance());
        // With today's row applied, the Hijri line is expected to match Joda's Islamic date for
        // tomorrow, one day ahead of today.
        assertEquals(helper.formatGhamariDate(new GhamariDate(hijri.getYear(), hijri.getMonthOfYear(), hijri.getDayOfMonth())),
                ((TextView) calendar.findViewById(R.id.txt_day_month_3)).getText().toString());
    }

    @Test
    public void widgetShowsToday() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // A widget with the calendar_widget_1 layout is created in the shadow widget manager, then
        // updated through CalendarWidgetUpdater.
        int id = shadowOf(widgets).createWidget(CalendarWidgetProvider.class, R.layout.calendar_widget_1);
        CalendarWidgetUpdater.getInstance(app).updateWidgets();
        View widget = shadowOf(widgets).getViewFor(id);
        CalendarHelper helper = CalendarHelper.getInstance(app);
        // Expects today's Persian day of the month, written in Persian digits.
        assertEquals(helper.toPersianDigits(helper.getToday().getDay()),
                ((TextView) widget.findViewById(R.id.txtHeaderMonthNameShamsiPart2)).getText().toString());
    }
}
