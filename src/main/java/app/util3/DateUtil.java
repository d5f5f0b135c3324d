package app.util3;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Today's date as yyyy-MM-dd.
     */
    /** The time now, in milliseconds since the epoch. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Whole days from the time (milliseconds since 1970) until now; a time not yet come gives 0.
     */
    public static long daysSince(long timeMillis) {
        return Math.max(0L, (System.currentTimeMillis() - timeMillis) / (24L * 60 * 60 * 1000));
    }

    /**
     * A time written yyyy-MM-dd HH:mm:ss as a date; null when the text is not such a time.
     */
    public static Date strToDateLong(String text) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text, new ParsePosition(0));
    }

    // start leftovers
    /** The time now, written yyyy-MM-dd HH:mm:ss (the form strToDateLong reads). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
