/*
 * Fills a RecyclerView with one TextView cell per grid slot: seven header cells, then as many
 * empty cells as the first day's weekday index, then one cell per DayItem. Cells are recycled, so
 * binding first clears listeners, background and typeface before setting what the slot needs. Taps
 * and long presses go to the owning MonthFragment.
 */
package com.dorsalix.mellat.calendarview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.CalendarHelper;
import com.dorsalix.mellat.calendarview.core.CalendarType;
import com.dorsalix.mellat.calendarview.model.CalendarDay;
import com.dorsalix.mellat.calendarview.model.DayItem;
import com.dorsalix.mellat.calendarview.month.MonthFragment;

import java.util.List;

/**
 * A month page's grid of seven columns, Saturday first: the weekday initials, blank cells up to the
 * first day's weekday, then the days in the calendar the page shows. Today is marked, holidays are
 * red, days with events bold. A tap reports the day, a long press its Persian date.
 */
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.DayHolder> {
    private final Context context;
    private final MonthFragment fragment;
    private final List<DayItem> days;
    /**
     * Selects which of each DayItem's three dates gives the day number shown in a cell.
     */
    private final CalendarType type;
    private final String[] initials;

    public MonthAdapter(Context context, MonthFragment fragment, List<DayItem> days, CalendarType type) {
        this.context = context;
        this.fragment = fragment;
        this.days = days;
        this.type = type;
        this.initials = context.getResources().getStringArray(R.array.calendar_week_day_initials);
    }

    /**
     * The first day's weekday index, 0 for Saturday, is the number of empty cells before it.
     */
    private int blanks() {
        return days == null || days.isEmpty() ? 0 : days.get(0).getDayOfWeek();
    }

    @Override
    public int getItemCount() {
        // A month starting on Tuesday (index 3) with 31 days needs 7 + 3 + 31 = 41 cells. A null
        // list shows nothing, not even the header.
        return days == null ? 0 : 7 + blanks() + days.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder((TextView) LayoutInflater.from(context).inflate(R.layout.calendar_item_day, parent, false));
    }

    private CalendarDay dayOfType(DayItem item) {
        return type == CalendarType.GHAMARI ? item.getGhamariDate() : type == CalendarType.MILADI ? item.getMiladiDate() : item.getShamsiDate();
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        TextView cell = holder.cell;
        // Reset first, so a recycled cell from a day slot does not keep its listeners, highlight
        // or bold face.
        cell.setOnClickListener(null);
        cell.setOnLongClickListener(null);
        cell.setBackgroundColor(Color.TRANSPARENT);
        cell.setTypeface(null, Typeface.NORMAL);
        if (position < 7) {
            cell.setText(initials[position]);
            cell.setTextColor(Color.DKGRAY);
            return;
        }
        // Continuing the example, position 10 is index 0, the first day, and positions 7 to 9 are
        // blanks.
        int index = position - 7 - blanks();
        if (index < 0) {
            cell.setText("");
            return;
        }
        final DayItem item = days.get(index);
        final CalendarDay day = dayOfType(item);
        // The number shown is the day of the month in the page's calendar, in Persian digits.
        cell.setText(CalendarHelper.getInstance(context).formatNumber(day.getDayOfMonth()));
        cell.setTextColor(item.isHoliday() ? Color.RED : Color.BLACK);
        cell.setTypeface(null, item.isEvent() ? Typeface.BOLD : Typeface.NORMAL);
        if (item.isToday()) cell.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.dispatchDayEvent(day, view);
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press always reports the Persian date, whatever calendar the page shows.
                fragment.dispatchDateEvent(item.getShamsiDate(), view);
                return true;
            }
        });
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView cell;

        DayHolder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
