package com.miretor.wings.utility;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting. Dates go to and come from the server as UTC ISO-8601 strings such as
 * "2019-05-12T10:15:30.000Z"; days sent as query values are "yyyy-MM-dd" in local time. The long
 * overloads of formatDateTime and formatTime give text for the screen.
 */
public class TimeUtils {

    private static final String SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Forms the server may send, tried in this order: 'Z' is UTC, XXX reads the offset from the
     * text, and forms without a zone are read as local time.
     */
    private static final String[] SERVER_PARSE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    private TimeUtils() {
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The local calendar day of the instant, as "yyyy-MM-dd"; used both as a query value and as a
     * label.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * Local date and time for the screen, e.g. "May 12, 2019 2:15 PM".
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The date in the server's UTC form; null stays null.
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return utc(SERVER_DATE_TIME).format(date);
    }

    /**
     * Local time of day for the screen, e.g. "2:15 PM".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The estimated time of a timeslot in the server's UTC form; null stays null.
     */
    public static String formatTime(Date date) {
        return formatDateTime(date);
    }

    /**
     * A server time of day such as "09:00:00" or "09:00" as local text, e.g. "9:00 AM". Null stays
     * null, and text in another form is returned as it is.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return null;
        }
        for (String pattern : new String[]{"HH:mm:ss", "HH:mm"}) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
                parser.setLenient(false);
                Date parsed = parser.parse(time);
                return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(parsed);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return time;
    }

    /**
     * Parses a date sent by the server; an empty, null or unreadable string gives null.
     */
    public static Date parseDate(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (String pattern : SERVER_PARSE_FORMATS) {
            try {
                SimpleDateFormat parser = pattern.endsWith("'Z'")
                        ? utc(pattern) : new SimpleDateFormat(pattern, Locale.US);
                parser.setLenient(false);
                return parser.parse(value);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Relative text for the screen, e.g. "5 minutes ago".
     */
    public static String getTimeAgo(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Milliseconds from the calendar's instant to the given server date, negative when the date
     * is earlier; 0 when the date cannot be read.
     */
    public static long getTimeDifference(String date, Calendar calendar) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return 0;
        }
        return parsed.getTime() - calendar.getTimeInMillis();
    }

    /**
     * Start of the reporting period: the start of the local day one month ago, in the server's
     * form.
     */
    public static String getFromDate() {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        return formatDateTime(from.getTime());
    }

    /**
     * End of the reporting period: now, in the server's form.
     */
    public static String getToDate() {
        return formatDateTime(new Date());
    }
}
