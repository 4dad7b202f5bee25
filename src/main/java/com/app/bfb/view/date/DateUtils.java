package com.app.bfb.view.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks against the current moment in the device's time zone.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Whether date falls on today's calendar day; false for null.
     */
    public static boolean isSameDay(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        // Comparing ERA and YEAR as well as DAY_OF_YEAR stops the same date in another year from
        // matching.
        return now.get(Calendar.ERA) == other.get(Calendar.ERA)
                && now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether date falls within the current clock hour of today; false for null.
     */
    public static boolean isSameHour(Date date) {
        // Checking the day first makes the same clock hour on another day false, and also covers
        // null.
        if (!isSameDay(date)) {
            return false;
        }
        // A separate Calendar for "now" is read here, so a call made across midnight or an hour
        // boundary compares against the later moment.
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return now.get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Parses text with the SimpleDateFormat pattern; null when text is null or does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat per call, because instances are not thread-safe; a null
            // pattern returns null above.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Non-lenient, so out-of-range fields such as a 13th month fail instead of rolling
            // into the next year.
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }
}
