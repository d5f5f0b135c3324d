package dateutil;

import android.content.Context;

import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the app shows them and as devices and the server send them: local text
 * "yyyy-MM-dd HH:mm:ss", request times "yyyyMMdd'T'HHmmss", and milliseconds.
 */
public final class DateUtils {
    public static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String REQUEST_PATTERN = "yyyyMMdd'T'HHmmss";
    private static final String[] PARSE_PATTERNS = {LOCAL_PATTERN, REQUEST_PATTERN, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private DateUtils() {
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static String format(long millis) {
        return format(new Date(millis), LOCAL_PATTERN);
    }

    public static String format(Date date, String pattern) {
        return getDateFormat(pattern).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** format under the name the quick review page calls. */
    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** A time written in one pattern, written again in another. */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        return format(parse(text, fromPattern), toPattern);
    }

    /** The date written in one pattern, written again in another. */
    public static String formatDate(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** The phone's time now, its year, month, day, hour, minute and second put into the format (US digits). */
    public static String changeTimeFormatByUS(String format) {
        Calendar now = Calendar.getInstance();
        return String.format(java.util.Locale.US, format, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
    }

    public static String formatDateTime(long millis) {
        return format(millis, LOCAL_PATTERN);
    }

    /** The time in the local form "yyyy-MM-dd HH:mm:ss", as record times and request windows are kept. */
    public static String formatTime(long millis) {
        return format(millis, LOCAL_PATTERN);
    }

    /** The time in the pattern; no pattern gives the time of day, as a day's alarm list shows it. */
    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern.isEmpty() ? "HH:mm:ss" : pattern);
    }

    /**
     * A time as a list shows it: today by the time pattern alone; yesterday by the yesterday
     * pattern and the time, when one is given; any other day by the date pattern and the time.
     */
    public static String formatTime(Context context, long millis, String timePattern, String yesterdayPattern, String datePattern) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        if (isToday(day)) {
            return format(millis, timePattern);
        }
        day.add(Calendar.DAY_OF_YEAR, 1);
        String dayPattern = yesterdayPattern != null && isToday(day) ? yesterdayPattern : datePattern;
        return format(millis, dayPattern + " " + timePattern);
    }

    /**
     * A time sent as text, shown as local text; text that is not a time comes back as it was.
     */
    public static String formatTime(String time) {
        long millis = parseTime(time);
        return millis == 0 ? time : format(millis, LOCAL_PATTERN);
    }

    public static String formatLocalTime(String time) {
        return formatTime(time);
    }

    public static String long2String(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String toTimeStr(long millis) {
        return format(millis, LOCAL_PATTERN);
    }

    /**
     * Milliseconds as a request time, "yyyyMMdd'T'HHmmss".
     */
    public static String toServerTime(long millis) {
        return format(millis, REQUEST_PATTERN);
    }

    public static String getNewRequestTime(long millis) {
        return toServerTime(millis);
    }

    public static String fromMillis(long millis) {
        return toServerTime(millis);
    }

    public static Date parse(String text, String pattern) {
        try {
            return getDateFormat(pattern).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    /**
     * Milliseconds of a time in any of the app's text forms, or 0 when it is none of them.
     */
    public static long parseTime(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                return getDateFormat(pattern).parse(text).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    public static long parseDate(String text) {
        return parseTime(text);
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long parseRequestTime(String text) {
        return parseTime(text);
    }

    /** Also takes a day of the year without the year ("MM-dd HH:mm", as the summer time page shows it). */
    public static long parseToMillis(String text) {
        try {
            return getDateFormat("MM-dd HH:mm").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return parseTime(text);
        }
    }

    public static long toMillis(String text) {
        return parseTime(text);
    }

    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The phone's offset from UTC now, in seconds.
     */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getTimezoneOffset() {
        return getTimeZoneOffset();
    }

    /**
     * A summer time rule by week as the page shows it ("MM-W-D HH:mm": month, week of the month,
     * day of the week) to the device's form ("MM-W-D-HH:mm:00"); "" for an empty text.
     */
    public static String displayToWeekTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        return text.trim().replace(' ', '-') + ":00";
    }

    /** The device's summer time rule by week ("MM-W-D-HH:mm:ss") as the page shows it ("MM-W-D HH:mm"). */
    public static String weekTimeToDisplay(String weekTime) {
        if (weekTime == null || weekTime.lastIndexOf('-') < 0) {
            return "";
        }
        int split = weekTime.lastIndexOf('-');
        String time = weekTime.substring(split + 1);
        int seconds = time.lastIndexOf(':');
        return weekTime.substring(0, split) + " " + (seconds > 2 ? time.substring(0, seconds) : time);
    }

    /** The time as the device network SDK takes it, in the phone's time zone. */
    public static NET_TIME toNetTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        NET_TIME time = new NET_TIME();
        time.year = calendar.get(Calendar.YEAR);
        time.month = calendar.get(Calendar.MONTH) + 1;
        time.day = calendar.get(Calendar.DAY_OF_MONTH);
        time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.minute = calendar.get(Calendar.MINUTE);
        time.second = calendar.get(Calendar.SECOND);
        return time;
    }

    public static Date toDate(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
        return calendar.getTime();
    }

    /** Below 0 when a is earlier than b, 0 when they are the same second, above 0 when later. */
    public static int compare(NET_TIME a, NET_TIME b) {
        return toDate(a).compareTo(toDate(b));
    }
}
