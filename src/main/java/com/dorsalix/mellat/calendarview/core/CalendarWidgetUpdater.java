/*
 * Fills the home-screen widget with today's date in three calendars. CalendarHelper supplies
 * today's Shamsi date, CalendarConverter turns it into a Miladi date, and that Miladi result is
 * converted to Ghamari, so the Ghamari value depends on the Miladi step. All texts go into one
 * RemoteViews inflated from calendar_widget_1. A tap on the layout opens Calendar_Activity, and
 * the views are pushed to the CalendarWidgetProvider widgets. The updater is a process-wide
 * singleton that keeps the Context it was first given.
 */
package com.dorsalix.mellat.calendarview.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.activity.Calendar_Activity;
import com.dorsalix.mellat.calendarview.CalendarHelper;
import com.dorsalix.mellat.calendarview.CalendarWidgetProvider;
import com.dorsalix.mellat.calendarview.converter.CalendarConverter;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.ShamsiDate;
import com.dorsalix.mellat.calendarview.model.MiladiDate;


public class CalendarWidgetUpdater {

    /**
     * Set once by the first getInstance call and reused afterwards.
     */
    private static CalendarWidgetUpdater instance;
    private Context context;


    private CalendarWidgetUpdater(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static CalendarWidgetUpdater getInstance(Context context) {
        if (instance == null)
            instance = new CalendarWidgetUpdater(context);

        return instance;
    }

    public  void updateWidgets()
    {

        CalendarHelper mcal= CalendarHelper.getInstance(context);
        ShamsiDate shamsiDate=mcal.getToday();
        MiladiDate miladiDate= CalendarConverter.toMiladiDate(shamsiDate);
        GhamariDate ghamariDate=CalendarConverter.toGhamariDate(miladiDate);

        Intent intent = new Intent(context, Calendar_Activity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated updates reuse one PendingIntent
        // and replace its extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget_1);

        // Each calendar is shown in three parts: day, month name and year. For Ghamari and Miladi,
        // the day and month name pass through toPersianDigits.
        String txtHeaderMonthNameGhamariPart1=mcal.toPersianDigits(ghamariDate.getDay());
        String txtHeaderMonthNameGhamariPart2= mcal.toPersianDigits(mcal.getMonthName(ghamariDate));
        String txtHeaderMonthNameGhamariPart3= String.valueOf( ghamariDate.getYear());

        String txtHeaderMonthNameMiladiPart1= mcal.toPersianDigits(miladiDate.getDay());
        String txtHeaderMonthNameMiladiPart2=  mcal.toPersianDigits(mcal.getMonthName(miladiDate));
        String txtHeaderMonthNameMiladiPart3=mcal.toPersianDigits( String.valueOf(miladiDate.getYear()));

        String txtHeaderMonthNameShamsiPart2=  "";
        String txtHeaderMonthNameShamsiPart3="";

        String txtHeaderMonthNameShamsiPart1x="";

        // For Shamsi, part 1 is a prefix from getShamsiPrefix and part 2 is the day. Part 3 joins
        // the month name and the year with one space.
        txtHeaderMonthNameShamsiPart1x= mcal.getShamsiPrefix(shamsiDate);
        txtHeaderMonthNameShamsiPart2=mcal.toPersianDigits(shamsiDate.getDay());
        txtHeaderMonthNameShamsiPart3=mcal.getMonthName(shamsiDate)+" "+String.valueOf(shamsiDate.getYear());

        remoteViews.setTextViewText(R.id.txtHeaderMonthNameShamsiPart1,txtHeaderMonthNameShamsiPart1x);
        remoteViews.setTextViewText(R.id.txtHeaderMonthNameShamsiPart2,txtHeaderMonthNameShamsiPart2);
        remoteViews.setTextViewText(R.id.txtHeaderMonthNameShamsiPart3,txtHeaderMonthNameShamsiPart3);


        remoteViews.setTextViewText(R.id.txtHeaderMonthNameMiladiPart1,txtHeaderMonthNameMiladiPart1);
        remoteViews.setTextViewText(R.id.txtHeaderMonthNameMiladiPart2,txtHeaderMonthNameMiladiPart2);
        remoteViews.setTextViewText(R.id.txtHeaderMonthNameMiladiPart3,txtHeaderMonthNameMiladiPart3);

        remoteViews.setTextViewText(R.id.txtHeaderMonthNameGhamariPart1,txtHeaderMonthNameGhamariPart1);
        remoteViews.setTextViewText(R.id.txtHeaderMonthNameGhamariPart2,txtHeaderMonthNameGhamariPart2);
        remoteViews.setTextViewText(R.id.txtHeaderMonthNameGhamariPart3,txtHeaderMonthNameGhamariPart3);



        remoteViews.setOnClickPendingIntent(R.id.widget_layout4x1,pi);
        // Applies the views to each widget id registered for CalendarWidgetProvider. When no
        // widget is placed, the id array is empty and no widget changes.
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetProvider.class)), remoteViews);



        remoteViews.setOnClickPendingIntent(R.id.widget_layout4x1,pi);
        // This overload targets the provider component as a whole and applies the same RemoteViews
        // again.
        appWidgetManager.updateAppWidget(new ComponentName(context, CalendarWidgetProvider.class), remoteViews);

    }


}
