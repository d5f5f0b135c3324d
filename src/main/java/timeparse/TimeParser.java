package timeparse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads a message time: milliseconds as digits, or "yyyy-MM-dd HH:mm:ss"; 0 when it is neither.
 */
public final class TimeParser {

    private TimeParser() {
    }

    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException notDigits) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
            } catch (ParseException e) {
                return 0L;
            }
        }
    }
}
