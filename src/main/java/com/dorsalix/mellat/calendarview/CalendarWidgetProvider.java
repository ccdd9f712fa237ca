/*
 * Redraws the widgets when the system asks. onUpdate ignores the given widget ids and leaves all
 * the work to CalendarWidgetUpdater.updateWidgets, which takes no ids.
 */
package com.dorsalix.mellat.calendarview;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.dorsalix.mellat.calendarview.core.CalendarWidgetUpdater;

/** The home-screen widget with today in the three calendars. */
public class CalendarWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CalendarWidgetUpdater.getInstance(context).updateWidgets();
    }
}
