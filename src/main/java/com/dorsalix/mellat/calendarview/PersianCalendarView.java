/*
 * Inflates calendar_view and adds a fresh month fragment into its container. Listener registration
 * is forwarded to the shared CalendarHelper, so the view keeps no listeners itself. expand and
 * collapse only toggle that container's visibility.
 */
package com.dorsalix.mellat.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.listener.CalendarDayClickCallback;
import com.dorsalix.mellat.calendarview.listener.CalendarMonthChangeCallback;
import com.dorsalix.mellat.calendarview.month.MonthViewModel;

/**
 * The calendar view: the pager of month pages (MonthViewModel, added to the host activity), which
 * can be expanded or collapsed; its listeners are kept by CalendarHelper.
 */
public class PersianCalendarView extends FrameLayout {
    private final View container;

    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each screen reads the tables afresh, so a sync since the last one shows.
        getCalendar().loadHijriTables();
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        // The container exists only after inflate. The fragment below goes into it, which needs
        // the context to be a FragmentActivity, and commit only schedules that addition.
        container = findViewById(R.id.calendar_month_container);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.calendar_month_container, new MonthViewModel(), MonthViewModel.class.getName()).commit();
    }

    public CalendarHelper getCalendar() {
        return CalendarHelper.getInstance(getContext());
    }

    /**
     * Listeners go into the singleton, so they outlive this view, and a second calendar view
     * replaces them.
     */
    public void setOnCalendarTypeChangedListener(CalendarMonthChangeCallback listener) {
        getCalendar().setCalendarTypeListener(listener);
    }

    public void setOnDayClickedListener(CalendarDayClickCallback listener) {
        getCalendar().setDayEventListener(listener);
    }

    public void expand() {
        container.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        // GONE also frees the container's space in the layout, unlike INVISIBLE.
        container.setVisibility(View.GONE);
    }
}
