package utils;

import android.text.format.Time;

import java.text.DateFormat;
import java.util.Calendar;

public class DateUtils {
	/**
	 * Changes the caller's calendar to midnight. Milliseconds are not cleared.
	 */
	public static String toRFC3339(Calendar calendar) {
		// ignore time of day (if there is one)
		calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);

	    Time t = new Time();
	    t.set(calendar.getTimeInMillis());
		return t.format3339(false /* not all-day: include time */);
	}

	public static String formatRFC3339(String datetime, DateFormat format) {
		Time t = new Time();
		// Malformed input throws TimeFormatException.
		t.parse3339(datetime);
		return format.format(t.toMillis(false));
	}
}
