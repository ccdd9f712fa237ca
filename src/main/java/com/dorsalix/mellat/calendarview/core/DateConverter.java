/*
 * Turns Gregorian dates into GhamariDate values from two lookup tables and Joda's Islamic
 * chronology. Each table is first read from ConfigPrefs. When the saved copy is null or empty, it
 * is parsed from a raw comma-separated resource and written back to ConfigPrefs. Both tables are
 * static and shared by every instance, while the sorted key list belongs to each instance. The
 * constructor must fill all of these before any toGhamari call.
 */
package com.dorsalix.mellat.calendarview.core;

import android.content.Context;
import android.text.TextUtils;

import app.security.ConfigPrefs;
import com.dorsalix.mellat.R;
import com.dorsalix.mellat.calendarview.model.GhamariDate;
import com.dorsalix.mellat.calendarview.model.MiladiDate;

import org.joda.time.Chronology;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts dates to GhamariDate, first by an exact yyyyMMdd lookup in dateStrings, otherwise by
 * shifting the date by the day offset of its range in dayOffsets.
 */
public class DateConverter {
    private Context context;
    /**
     * Static, so each new DateConverter replaces this table for all callers, including callers of
     * getDayOffsets.
     */
    private static Map<Integer, Short> dayOffsets;
    /**
     * Keys of dayOffsets in ascending order. Both branches of loadDayOffsets rebuild the list.
     */
    private List<Integer> sortedKeys;
    private Chronology isoChronology;
    private Chronology islamicChronology;
    /**
     * Static and replaced by each construction, like dayOffsets.
     */
    private static Map<Integer, String> dateStrings;

    public DateConverter(Context context) {
        this.context = context;
        loadDayOffsets();
        loadDateStrings();

        isoChronology = ISOChronology.getInstance();
        islamicChronology = IslamicChronology.getInstance();
    }

    public static Map<Integer, Short> getDayOffsets() {
        return dayOffsets;
    }

    public static Map<Integer, String> getDateStrings() {
        return dateStrings;
    }

    /**
     * Each resource line has the form key,offset. Lines with fewer than two fields are skipped.
     * Any read or parse error ends the loop silently. The rows read up to that point are still
     * sorted and saved.
     */
    private void loadDayOffsets() {
        Map<Integer, Short> savedOffsets=ConfigPrefs.getDateDiffMap(this.context);
        if(savedOffsets==null || savedOffsets.isEmpty()) {
            InputStream fis = this.context.getResources().openRawResource(R.raw.jodadiff);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            dayOffsets = new HashMap<Integer, Short>();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = TextUtils.split(line, ",");
                    if (parts.length < 2)
                        continue;

                    // A malformed number throws NumberFormatException, which ends the whole read,
                    // not just the current line.
                    dayOffsets.put(Integer.valueOf(parts[0].trim()), Short.valueOf(parts[1].trim()));
                }
            } catch (Exception e) {
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            // Keys must be ascending for the range scan in toGhamari to find the right offset.
            this.sortedKeys = new ArrayList<Integer>(dayOffsets.keySet());
            Collections.sort(this.sortedKeys);
            // Once saved, later constructions take the else branch and skip parsing the resource.
            ConfigPrefs.setDateDiffMap(this.context,dayOffsets);
        }
        else {
            dayOffsets=savedOffsets;
            this.sortedKeys = new ArrayList<Integer>(dayOffsets.keySet());
            Collections.sort(this.sortedKeys);
        }
    }

    /**
     * Unlike loadDayOffsets, this method saves the table only when the whole file reads without
     * error. After a failure the partial map stays in memory unsaved, so the next construction
     * parses the resource again.
     */
    private void loadDateStrings() {

        dateStrings =ConfigPrefs.getSpecialDateMap(this.context);
        if(dateStrings==null || dateStrings.isEmpty()) {
            InputStream fis = this.context.getResources().openRawResource(R.raw.jodadate);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            dateStrings = new HashMap<Integer, String>();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = TextUtils.split(line, ",");
                    if (parts.length < 2)
                        continue;

                    // Values are kept as text. toGhamari reads year, month and day from positions
                    // 0 to 4, 5 to 7 and 8 to 10, so each value needs any single character at
                    // indexes 4 and 7.
                    dateStrings.put(Integer.valueOf(parts[0].trim()), parts[1].trim());
                }

                ConfigPrefs.setSpecialDateMap(this.context,dateStrings);
            } catch (Exception e) {
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Reads date as year, month and day, normalizes it through a java.util.Calendar in the default
     * time zone, then converts it the same way as toGhamari(Date).
     */
    public GhamariDate toGhamari(MiladiDate date) {
        // LocalDate throws an exception for an out-of-range month or day instead of rolling it
        // over.
        LocalDate t = new LocalDate(date.getYear(), date.getMonth(), date.getDay());

        Calendar c = Calendar.getInstance();
        c.setTime(t.toDate());
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);

        // Builds the yyyyMMdd key. For example, 2024-03-05 gives the string "20240305" and the int
        // 20240305.
        String gStr = y + (((m < 10) ? "0" : "") + m) + (((d < 10) ? "0" : "") + d);
        int k = Integer.valueOf(gStr);
        String value = dateStrings.get(k);

        if (value != null) {
            return new GhamariDate(
                    Integer.valueOf(value.substring(0, 4)),
                    Integer.valueOf(value.substring(5, 7)),
                    Integer.valueOf(value.substring(8, 10))
            );
        }

        // index first walks sortedKeys and is then reused to hold the chosen offset.
        int index = 0;

        // Offset of the last key not after k, clamped to the first and last keys
        if (k < this.sortedKeys.get(0).intValue()) {
            index = dayOffsets.get(this.sortedKeys.get(0));
        } else if (k >= this.sortedKeys.get(this.sortedKeys.size() - 1).intValue()) {
            index = dayOffsets.get(this.sortedKeys.get(this.sortedKeys.size() - 1));
        } else {
            // The loop stops before the end of the list, because k is below the last key in this
            // branch. With keys 20200101, 20210101 and 20220101, and k = 20210615, it stops at
            // index 2, so the offset of 20210101 is used.
            while (k >= this.sortedKeys.get(index).intValue()) {
                index++;
            }
            index = dayOffsets.get(this.sortedKeys.get(index - 1));
        }

        // Offsets come from Short values, so this cast loses nothing.
        short diff = (short) index;

        // Calendar.add carries across month and year ends. An offset of 1 on 2024-01-31 gives
        // 2024-02-01.
        if (diff != 0)
            c.add(Calendar.DATE, diff);

        y = c.get(Calendar.YEAR);
        m = c.get(Calendar.MONTH) + 1;
        d = c.get(Calendar.DAY_OF_MONTH);

        // The shifted date is built in the ISO chronology, then re-expressed in the Islamic one,
        // and its year, month and day are passed in GhamariDate's order.
        t = new LocalDate(y, m, d, isoChronology);
        t = new LocalDate(t.toDateTimeAtStartOfDay(), islamicChronology);
        return new GhamariDate(t.getYear(), t.getMonthOfYear(), t.getDayOfMonth());
    }


    /**
     * Uses the same lookup and offset steps as toGhamari(MiladiDate), starting from a Date
     * read in the default time zone.
     */
    public GhamariDate toGhamari(Date d) {
        // There is no LocalDate step here, so the time of day of d and the default time zone
        // decide which calendar day is looked up.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The key, lookup, range and offset steps repeat those of toGhamari(MiladiDate). A change
        // to one needs the same change in the other.
        String gStr = y + (((m < 10) ? "0" : "") + m) + (((day < 10) ? "0" : "") + day);
        int k = Integer.valueOf(gStr);
        String value = dateStrings.get(k);

        if (value != null) {
            return new GhamariDate(
                    Integer.valueOf(value.substring(0, 4)),
                    Integer.valueOf(value.substring(5, 7)),
                    Integer.valueOf(value.substring(8, 10))
            );
        }

        int index = 0;

        // Offset of the last key not after k, clamped to the first and last keys
        if (k < this.sortedKeys.get(0).intValue()) {
            index = dayOffsets.get(this.sortedKeys.get(0));
        } else if (k >= this.sortedKeys.get(this.sortedKeys.size() - 1).intValue()) {
            index = dayOffsets.get(this.sortedKeys.get(this.sortedKeys.size() - 1));
        } else {
            while (k >= this.sortedKeys.get(index).intValue()) {
                index++;
            }
            index = dayOffsets.get(this.sortedKeys.get(index - 1));
        }

        short diff = (short) index;

        if (diff != 0)
            c.add(Calendar.DATE, diff);

        y = c.get(Calendar.YEAR);
        m = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        LocalDate t = new LocalDate(y, m, day, isoChronology);
        t = new LocalDate(t.toDateTimeAtStartOfDay(), islamicChronology);
        return new GhamariDate(t.getYear(), t.getMonthOfYear(), t.getDayOfMonth());

    }
}
