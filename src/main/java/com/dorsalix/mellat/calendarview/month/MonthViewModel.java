/*
 * Hosts a ViewPager of MONTHS pages and turns each position into a month offset, CENTER minus
 * position. That offset is handed to each page as an argument and broadcast locally when a page is
 * selected. Pages register as observers and hear notifyTypeChanged when the calendar type changes.
 * The arrow and header listeners reach this fragment through their page. onCreateView must run
 * before changeMonth, because it sets pager.
 */
package com.dorsalix.mellat.calendarview.month;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.CalendarHelper;
import com.dorsalix.mellat.calendarview.listener.CalendarDaySelectCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * The pager of month pages: the page in the middle is this month, those before it earlier months.
 * Its observers (the pages) reload when the calendar type changes.
 */
public class MonthViewModel extends Fragment {
    /**
     * With 1200 pages, CENTER is 600, leaving 600 positions below it and 599 above.
     */
    static final int MONTHS = 1200;
    static final int CENTER = MONTHS / 2;
    /**
     * java.util.Observable only notifies after setChanged, which is protected, so this subclass
     * marks the change on every notify. Without it, observers would never hear anything.
     */
    private final Observable changes = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_month_pager, container, false);
        pager = view.findViewById(R.id.calendar_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return MONTHS;
            }

            @Override
            public Fragment getItem(int position) {
                MonthFragment page = new MonthFragment();
                Bundle arguments = new Bundle();
                // Worked example: position 600 gives offset 0, position 599 gives 1 and position
                // 601 gives -1.
                arguments.putInt("OFFSET_ARGUMENT", CENTER - position);
                page.setArguments(arguments);
                return page;
            }
        });
        // The start page is set before the page-change listener is added, so opening the screen
        // sends no broadcast.
        pager.setCurrentItem(CENTER);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
                intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", CENTER - position);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        return view;
    }

    public void addObserver(Observer observer) {
        changes.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        changes.deleteObserver(observer);
    }

    /** Back to today: the day-select listener hears of it. */
    public void reset() {
        CalendarHelper helper = CalendarHelper.getInstance(getContext());
        CalendarDaySelectCallback listener = helper.getDaySelectListener();
        // Nothing happens when no day-select listener is registered.
        if (listener != null) listener.onDaySelected(helper.getToday());
    }

    /** The calendar type changed: every page reloads. */
    void notifyTypeChanged() {
        changes.notifyObservers(null);
    }

    void changeMonth(int step) {
        pager.setCurrentItem(pager.getCurrentItem() + step, true);
    }
}
