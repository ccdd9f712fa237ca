/*
 * Shows one month of the calendar as a seven-column grid, in whichever calendar type ConfigPrefs
 * selects, with a header giving that month's span in the Shamsi, Ghamari and Miladi calendars.
 * onCreateView loads fonts, binds views and listeners, then loadMonth works out the month from
 * today's date and the offset argument, fetches its days from CalendarHelper, builds the adapter
 * and fills the header. The days list and monthDate are state that loadMonth writes and
 * updateHeader reads. The MonthViewModel found by fragment tag is observed from onStart to
 * onDestroy, and each notification reruns loadMonth so the grid and header follow changes. Day,
 * date and calendar-type events are forwarded to listeners held by CalendarHelper.
 */
package com.dorsalix.mellat.calendarview.month;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.CalendarHelper;
import com.dorsalix.mellat.calendarview.adapter.MonthAdapter;
import com.dorsalix.mellat.calendarview.core.DateConverter;
import com.dorsalix.mellat.calendarview.converter.CalendarConverter;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.CalendarDay;
import com.dorsalix.mellat.calendarview.model.MiladiDate;
import com.dorsalix.mellat.calendarview.model.DayItem;
import app.security.ConfigPrefs;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.persianmaterial.datetimepicker.utils.LanguageUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MonthFragment extends Fragment implements Observer {

    RecyclerView monthRecycler;
    TextView prevMonthView, nextMonthView, headerMonthName, headerYear, headerMiladiMonthName, headerMiladiYear, headerGhamariMonthName, headerGhamariYear;
    LinearLayout shamsiHeaderLayout, ghamariHeaderLayout, miladiHeaderLayout;

    /**
     * Months to step back from the current Shamsi month, read from the OFFSET_ARGUMENT bundle
     * entry; 0 is the current month and a negative value moves forward.
     */
    int monthOffset;
    /**
     * After loadMonth, the first day of the displayed Shamsi month; in Shamsi mode updateHeader
     * uses it as the month's first day.
     */
    ShamsiDate monthDate;
    MonthAdapter adapter;
    /**
     * Observable that lives as a tagged fragment in the activity; it is looked up again on every
     * loadMonth.
     */
    MonthViewModel monthViewModel;
    /**
     * Days of the displayed month as returned by CalendarHelper; the adapter renders them and
     * updateHeader reads the first and last entries. Stays null until a load assigns it.
     */
    List<DayItem> days = null;
    CalendarHelper calendarManager;
    Cls_Controller appController = null;

    private Typeface numberTypeface, boldTypeface, miladiTypeface, iconTypeface;
    /**
     * Today's Shamsi date, converted to Miladi for the Ghamari and Miladi day queries.
     */
    private ShamsiDate today;

    /**
     * Registered under the action "BROADCAST_INTENT_TO_MONTH_FRAGMENT" in onCreateView and removed in onDestroy,
     * so senders must use that exact action string.
     */
    private BroadcastReceiver monthReceiver = new MonthBroadcastReceiver(this);


    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreateView, before super.onDestroy() runs.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(monthReceiver);
        // Pairs with addObserver in onStart; because removal waits for onDestroy, a stopped or
        // hidden fragment keeps reloading on each notification.
        monthViewModel.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observable.addObserver ignores an observer that is already registered, so repeated onStart()
        // calls do not stack notifications.
        monthViewModel.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadMonth needs CalendarHelper and writes into the bound views, so both must be ready
        // before it runs.
        calendarManager = CalendarHelper.getInstance(getContext());
        View view = inflater.inflate(R.layout.calendar_fragment_month, container, false);
        // Typefaces are loaded first because bindViews applies them to the header and arrow views.
        loadTypefaces();
        bindViews(view);
        setClickListeners();

        loadMonth();


        LocalBroadcastManager.getInstance(getContext()).registerReceiver(monthReceiver, new IntentFilter("BROADCAST_INTENT_TO_MONTH_FRAGMENT"));

        return view;
    }

    private void loadTypefaces() {
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
        boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSansMobile_FaNum_Bold.ttf");
        miladiTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSansMobile.ttf");
        iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/app-mobile-bank-mellat-webfont.ttf");

        // The application context is cast to Cls_Controller, so the app's Application class must
        // be that type or a ClassCastException is thrown; the cast runs once per fragment
        // instance.
        if (appController == null) {
            appController = (Cls_Controller) getContext().getApplicationContext();
        }
    }

    private void bindViews(View view) {
        headerMonthName = view.findViewById(R.id.txtHeaderMonthName);
        headerYear = view.findViewById(R.id.txtHeaderYear);
        headerGhamariMonthName = view.findViewById(R.id.txtHeaderMonthNameGhamari);
        headerGhamariYear = view.findViewById(R.id.txtHeaderYearGhamari);
        headerMiladiMonthName = view.findViewById(R.id.txtHeaderMonthNameMiladi);
        headerMiladiYear = view.findViewById(R.id.txtHeaderYearMiladi);

        shamsiHeaderLayout = view.findViewById(R.id.layoutHeaderShamsi);
        ghamariHeaderLayout = view.findViewById(R.id.layoutHeaderGhamari);
        miladiHeaderLayout = view.findViewById(R.id.layoutHeaderMiladi);

        monthRecycler = view.findViewById(R.id.month_recycler);
        nextMonthView = view.findViewById(R.id.txt_month_next);
        prevMonthView = view.findViewById(R.id.txt_month_prv);

        headerMonthName.setTypeface(numberTypeface);
        headerYear.setTypeface(numberTypeface);
        headerGhamariMonthName.setTypeface(numberTypeface);
        headerGhamariYear.setTypeface(numberTypeface);
        headerMiladiMonthName.setTypeface(miladiTypeface);
        headerMiladiYear.setTypeface(miladiTypeface);
        nextMonthView.setTypeface(iconTypeface);
        prevMonthView.setTypeface(iconTypeface);
    }

    private void setClickListeners() {
        prevMonthView.setOnClickListener(new PrevMonthListener(this));
        nextMonthView.setOnClickListener(new NextMonthListener(this));
        shamsiHeaderLayout.setOnClickListener(new ShamsiHeaderListener(this));
        ghamariHeaderLayout.setOnClickListener(new GhamariHeaderListener(this));
        miladiHeaderLayout.setOnClickListener(new MiladiHeaderListener(this));
    }

    private void loadMonth() {
        // Arguments must be set before the view is created, since a null getArguments() throws
        // here; Bundle.getInt yields 0 for a missing key, which selects the current month and
        // triggers the view-model reset below.
        monthOffset = getArguments().getInt("OFFSET_ARGUMENT");

        today = calendarManager.getToday();
        monthDate = calendarManager.getToday();

        // step back monthOffset months, keeping the month index within 0..11
        int monthNumber = monthDate.getMonth() - monthOffset - 1;
        // Java division and remainder truncate toward zero, so this only counts whole 12-month
        // steps; a negative partial year is corrected by the decrement below.
        int yearNumber = monthDate.getYear() + (monthNumber / 12);
        monthNumber = monthNumber % 12;
        int month = monthNumber >= 0 ? monthNumber : 12 + monthNumber;

        if (monthNumber < 0)
            yearNumber--;
        monthNumber = month + 1;

        monthDate.setMonth(monthNumber);
        monthDate.setYear(yearNumber);
        // Day 1 makes monthDate the first day of the target month, which updateHeader relies on in
        // Shamsi mode.
        monthDate.setDayOfMonth(1);

        com.dorsalix.mellat.calendarview.core.CalendarType calendarType = ConfigPrefs.getCalendarType(getActivity());
        // The day list follows the stored calendar type; if it matches none of the three branches,
        // days keeps whatever it held before.
        if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.SHAMSI) {
            days = calendarManager.getShamsiMonthDays(monthOffset);
        } else if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.GHAMARI) {
            // A failure here is only printed, leaving days with its previous value, null on the
            // first load, which the adapter and header then receive.
            try {
                days = calendarManager.getGhamariMonthDays(monthOffset, CalendarConverter.toMiladiDate(today));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.MILADI) {
            days = calendarManager.getMiladiMonthDays(monthOffset, CalendarConverter.toMiladiDate(today));
        }

        // Seven columns, one per weekday; fixed size tells RecyclerView that adapter content
        // changes do not alter its own size.
        monthRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        monthRecycler.setLayoutManager(layoutManager);

        // A new adapter is built on every load, including reloads from update(), instead of
        // updating the existing one.
        adapter = new MonthAdapter(getContext(), this, days, calendarType);
        monthRecycler.setAdapter(adapter);

        // The view model must already be added to the activity under its class name, or the reset
        // below and addObserver in onStart throw NullPointerException.
        monthViewModel = (MonthViewModel) getActivity().getSupportFragmentManager().findFragmentByTag(MonthViewModel.class.getName());
        // Only the current-month fragment, offset 0, resets the view model.
        if (monthOffset == 0) {
            monthViewModel.reset();
        }

        // Both read days, monthDate and the calendar type set above, so they must run last.
        updateHeader();
        updateTextColors();
    }

    private void updateHeader() {
        // One try block covers every branch: a null or empty days list or a conversion error is
        // printed and leaves the header texts as they were.
        try {
            DateConverter dc = new DateConverter(getContext());

            com.dorsalix.mellat.calendarview.core.CalendarType calendarType = ConfigPrefs.getCalendarType(getActivity());
            if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.SHAMSI) {
                // Shamsi mode: the first day is monthDate and the last is the final entry of days;
                // both are converted to Miladi and Ghamari so the header shows which of those
                // months the Shamsi month spans.
                MiladiDate firstMiladi = CalendarConverter.toMiladiDate(monthDate);
                GhamariDate firstGhamari = dc.toGhamari(firstMiladi);

                MiladiDate lastMiladi = CalendarConverter.toMiladiDate(days.get(days.size() - 1).getShamsiDate());
                GhamariDate lastGhamari = dc.toGhamari(lastMiladi);

                String miladiDate = String.valueOf(calendarManager.formatDate(firstMiladi));
                String miladiDate2 = String.valueOf(calendarManager.formatDate(lastMiladi));
                String miladiDay = String.valueOf(firstMiladi.getDay());
                String miladiDay2 = String.valueOf(lastMiladi.getDay());

                String ghamariDate = String.valueOf(calendarManager.formatDate(firstGhamari));
                String ghamariDate2 = String.valueOf(calendarManager.formatDate(lastGhamari));
                String ghamariDay = String.valueOf(firstGhamari.getDay());
                String ghamariDay2 = String.valueOf(lastGhamari.getDay());

                // When the first and last days fall in different Miladi months, both names go on
                // separate lines; equal values show once. The same rule applies to the day strings
                // and the Ghamari values below.
                if (!miladiDate.equals(miladiDate2)) {
                    miladiDate = miladiDate + "\n" + miladiDate2;
                }
                if (!ghamariDate.equals(ghamariDate2)) {
                    ghamariDate = ghamariDate + "\n" + ghamariDate2;
                }

                if (!miladiDay.equals(miladiDay2)) {
                    miladiDay = miladiDay + "\n" + miladiDay2;
                }
                if (!ghamariDay.equals(ghamariDay2)) {
                    ghamariDay = ghamariDay + "\n" + ghamariDay2;
                }

                // The selected calendar fills its main view with name and day on two lines, so its
                // second view (headerYear here) is hidden; the other two calendars use both views,
                // with the day strings placed in the views named Year.
                headerMonthName.setText(calendarManager.formatDate(monthDate) + "\n" + String.valueOf(monthDate.getDay()));
                headerYear.setVisibility(View.GONE);

                headerMiladiMonthName.setText(miladiDate);
                headerMiladiYear.setText(miladiDay);
                headerMiladiYear.setVisibility(View.VISIBLE);

                headerGhamariMonthName.setText(ghamariDate);
                headerGhamariYear.setText(ghamariDay);
                headerGhamariYear.setVisibility(View.VISIBLE);

            } else if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.GHAMARI) {

                // Ghamari mode takes first and last dates in all three calendars directly from the
                // day entries instead of converting.
                GhamariDate lastGhamari = days.get(days.size() - 1).getGhamariDate();
                GhamariDate firstGhamari = days.get(0).getGhamariDate();

                MiladiDate lastMiladi = days.get(days.size() - 1).getMiladiDate();
                MiladiDate firstMiladi = days.get(0).getMiladiDate();

                ShamsiDate lastShamsi = days.get(days.size() - 1).getShamsiDate();
                ShamsiDate firstShamsi = days.get(0).getShamsiDate();

                String miladiDate = String.valueOf(calendarManager.formatDate(firstMiladi));
                String miladiDate2 = String.valueOf(calendarManager.formatDate(lastMiladi));
                String miladiDay = String.valueOf(firstMiladi.getDay());
                String miladiDay2 = String.valueOf(lastMiladi.getDay());

                String shamsiDate = String.valueOf(calendarManager.formatDate(firstShamsi));
                String shamsiDate2 = String.valueOf(calendarManager.formatDate(lastShamsi));
                String shamsiDay = String.valueOf(firstShamsi.getDay());
                String shamsiDay2 = String.valueOf(lastShamsi.getDay());

                String ghamariDate = String.valueOf(calendarManager.formatDate(firstGhamari));
                String ghamariDate2 = String.valueOf(calendarManager.formatDate(lastGhamari));
                String ghamariDay = String.valueOf(firstGhamari.getDay());
                String ghamariDay2 = String.valueOf(lastGhamari.getDay());

                if (!shamsiDate.equals(shamsiDate2)) {
                    shamsiDate = shamsiDate + "\n" + shamsiDate2;
                }
                if (!ghamariDate.equals(ghamariDate2)) {
                    ghamariDate = ghamariDate + "\n" + ghamariDate2;
                }

                if (!shamsiDay.equals(shamsiDay2)) {
                    shamsiDay = shamsiDay + "\n" + shamsiDay2;
                }
                if (!ghamariDay.equals(ghamariDay2)) {
                    ghamariDay = ghamariDay + "\n" + ghamariDay2;
                }
                if (!miladiDate.equals(miladiDate2)) {
                    miladiDate = miladiDate + "\n" + miladiDate2;
                }
                if (!miladiDay.equals(miladiDay2)) {
                    miladiDay = miladiDay + "\n" + miladiDay2;
                }

                // Shamsi moves to the secondary pair of views, with headerYear shown again since
                // Shamsi is no longer the main calendar.
                headerMonthName.setText(shamsiDate);
                headerYear.setText(shamsiDay);
                headerYear.setVisibility(View.VISIBLE);

                headerMiladiMonthName.setText(miladiDate);
                headerMiladiYear.setText(miladiDay);
                headerMiladiYear.setVisibility(View.VISIBLE);

                // The Ghamari range and day share one view as the main calendar, so
                // headerGhamariYear is hidden.
                headerGhamariMonthName.setText(ghamariDate + "\n" + ghamariDay);
                headerGhamariYear.setVisibility(View.GONE);

            } else if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.MILADI) {

                // Miladi mode: first and last come from the day entries, Shamsi via
                // CalendarConverter and Ghamari via DateConverter.
                MiladiDate lastMiladi = days.get(days.size() - 1).getMiladiDate();
                MiladiDate firstMiladi = days.get(0).getMiladiDate();

                ShamsiDate lastShamsi = CalendarConverter.toShamsiDate(lastMiladi);
                ShamsiDate firstShamsi = CalendarConverter.toShamsiDate(firstMiladi);

                GhamariDate firstGhamari = dc.toGhamari(firstMiladi);
                GhamariDate lastGhamari = dc.toGhamari(lastMiladi);


                // Only the first Miladi day is formatted, so the Miladi header shows a single
                // month and day with no range joined.
                String miladiDate = String.valueOf(calendarManager.formatDate(firstMiladi));
                String miladiDay = String.valueOf(firstMiladi.getDay());

                String shamsiDate = String.valueOf(calendarManager.formatDate(firstShamsi));
                String shamsiDate2 = String.valueOf(calendarManager.formatDate(lastShamsi));
                String shamsiDay = String.valueOf(firstShamsi.getDay());
                String shamsiDay2 = String.valueOf(lastShamsi.getDay());

                String ghamariDate = String.valueOf(calendarManager.formatDate(firstGhamari));
                String ghamariDate2 = String.valueOf(calendarManager.formatDate(lastGhamari));
                String ghamariDay = String.valueOf(firstGhamari.getDay());
                String ghamariDay2 = String.valueOf(lastGhamari.getDay());

                if (!shamsiDate.equals(shamsiDate2)) {
                    shamsiDate = shamsiDate + "\n" + shamsiDate2;
                }
                if (!ghamariDate.equals(ghamariDate2)) {
                    ghamariDate = ghamariDate + "\n" + ghamariDate2;
                }

                if (!shamsiDay.equals(shamsiDay2)) {
                    shamsiDay = shamsiDay + "\n" + shamsiDay2;
                }
                if (!ghamariDay.equals(ghamariDay2)) {
                    ghamariDay = ghamariDay + "\n" + ghamariDay2;
                }

                headerMonthName.setText(shamsiDate);
                headerYear.setText(shamsiDay);
                headerYear.setVisibility(View.VISIBLE);

                // The Miladi day is passed through LanguageUtils.getPersianNumbers before display;
                // the other modes show day strings as returned by getDay.
                headerMiladiMonthName.setText(miladiDate + "\n" + LanguageUtils.getPersianNumbers(miladiDay));
                headerMiladiYear.setVisibility(View.GONE);

                headerGhamariMonthName.setText(ghamariDate);
                headerGhamariYear.setText(ghamariDay);
                headerGhamariYear.setVisibility(View.VISIBLE);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The selected calendar's two header views are red and the rest black; each branch sets all
     * six views so a type switch repaints fully, while an unrecognised type changes nothing.
     */
    private void updateTextColors() {
        com.dorsalix.mellat.calendarview.core.CalendarType calendarType = ConfigPrefs.getCalendarType(getActivity());
        if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.SHAMSI) {

            headerMonthName.setTextColor(Color.RED);
            headerGhamariMonthName.setTextColor(Color.BLACK);
            headerMiladiMonthName.setTextColor(Color.BLACK);
            headerYear.setTextColor(Color.RED);
            headerGhamariYear.setTextColor(Color.BLACK);
            headerMiladiYear.setTextColor(Color.BLACK);


        } else if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.GHAMARI) {

            headerGhamariMonthName.setTextColor(Color.RED);
            headerMiladiMonthName.setTextColor(Color.BLACK);
            headerMonthName.setTextColor(Color.BLACK);

            headerYear.setTextColor(Color.BLACK);
            headerGhamariYear.setTextColor(Color.RED);
            headerMiladiYear.setTextColor(Color.BLACK);


        } else if (calendarType == com.dorsalix.mellat.calendarview.core.CalendarType.MILADI) {

            headerMiladiMonthName.setTextColor(Color.RED);
            headerGhamariMonthName.setTextColor(Color.BLACK);
            headerMonthName.setTextColor(Color.BLACK);
            headerYear.setTextColor(Color.BLACK);
            headerGhamariYear.setTextColor(Color.BLACK);
            headerMiladiYear.setTextColor(Color.RED);


        }
    }

    /**
     * Each dispatch method forwards to the matching listener held by CalendarHelper and does
     * nothing when that listener is not set.
     */
    void dispatchCalendarType(com.dorsalix.mellat.calendarview.core.CalendarType calendarType) {
        if (calendarManager.getCalendarTypeListener() != null) {
            calendarManager.getCalendarTypeListener().onMonthChanged(calendarType);
        }
    }

    public void dispatchDayEvent(CalendarDay calendarDay, View view) {
        if (calendarManager.getDayEventListener() != null) {
            calendarManager.getDayEventListener().onDayClick(calendarDay, view);
        }
    }

    /**
     * Carries a ShamsiDate rather than a CalendarDay and goes to a separate listener from
     * dispatchDayEvent.
     */
    public void dispatchDateEvent(ShamsiDate shamsiDate, View view) {
        if (calendarManager.getDateEventListener() != null) {
            calendarManager.getDateEventListener().onDateEvent(shamsiDate, view);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void update(Observable o, Object arg) {
        loadMonth();
    }
}
