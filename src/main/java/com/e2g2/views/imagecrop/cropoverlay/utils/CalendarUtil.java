/*
 * Reads and writes device calendar events through CalendarContract. isEventExists queries Events
 * for a row that is not marked deleted and has the same title, start and end. insertEvent, when
 * WRITE_CALENDAR is granted, inserts straight into the calendar chosen by findWritableCalendar. If
 * the permission is missing, no calendar qualifies, the insert returns null or it throws, it opens
 * the calendar app with an ACTION_INSERT intent instead.
 */
package com.e2g2.views.imagecrop.cropoverlay.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * Looks up and adds events in the device calendar.
 */
public class CalendarUtil {

    private static final String TAG = "CalendarUtil";

    /**
     * Whether the calendar has an event with this title, start and end. Needs READ_CALENDAR; without
     * it the answer is false.
     */
    public static boolean isEventExists(Context context, String title, long startMillis, long endMillis) {
        // Returns false without querying the calendar.
        if (title == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Start and end must match to the millisecond, so an event that differs by 1 ms counts
            // as absent; DELETED = 0 leaves out rows marked deleted but still present.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ? AND "
                            + CalendarContract.Events.DTEND + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                    new String[]{title, String.valueOf(startMillis), String.valueOf(endMillis)},
                    null);
            // A null cursor is treated the same as no match.
            return cursor != null && cursor.getCount() > 0;
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing READ_CALENDAR permission arrives here as a SecurityException.
            Log.w(TAG, "Can't read the calendar", e);
            return false;
        } finally {
            // The finally block closes the cursor on every path, the returns inside the try
            // included.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds the event. With WRITE_CALENDAR and a writable calendar it is inserted straight into that
     * calendar; otherwise the calendar app opens with the event filled in, for the user to save.
     *
     * @param eventId the app's id of the event; not stored in the calendar
     */
    public static void insertEvent(Context context, int eventId, long startMillis, long endMillis,
                                   String title, String description, String location) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            try {
                // -1 means no visible calendar the user can write to, which leads to the intent
                // below.
                long calendarId = findWritableCalendar(context.getContentResolver());
                if (calendarId != -1) {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                    values.put(CalendarContract.Events.DTSTART, startMillis);
                    values.put(CalendarContract.Events.DTEND, endMillis);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DESCRIPTION, description);
                    values.put(CalendarContract.Events.EVENT_LOCATION, location);
                    // The provider requires EVENT_TIMEZONE on an insert; the device's default zone
                    // is used.
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                    if (uri != null) {
                        // Only a successful insert returns here; a null uri falls through to the
                        // intent.
                        return;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // After the warning is logged, control falls through to the intent.
                Log.w(TAG, "Can't write the calendar", e);
            }
        }

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, the warning is logged and no event is added.
            Log.w(TAG, "No calendar app", e);
        }
    }

    /**
     * The primary calendar the user can edit, else the first one, else -1.
     */
    private static long findWritableCalendar(ContentResolver resolver) {
        // An access level of CAL_ACCESS_CONTRIBUTOR or higher allows writing events; hidden
        // calendars are left out.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ? AND " + CalendarContract.Calendars.VISIBLE + " = 1",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Rows (5, not primary) then (8, primary) give 8; rows 5 and 7 with neither primary
            // give 5; no rows give -1.
            long first = -1;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (first == -1) {
                    first = id;
                }
                if (cursor.getInt(1) == 1) {
                    return id;
                }
            }
            return first;
        } finally {
            // Also runs when the loop returns early on a primary calendar.
            cursor.close();
        }
    }
}
