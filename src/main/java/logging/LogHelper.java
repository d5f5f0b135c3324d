package logging;

import android.util.Log;

/**
 * Static log lines: a message under a shared tag, or under the tag given with it.
 */
public final class LogHelper {

    private static final String TAG = "LogHelper";

    private LogHelper() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    // live lock fragment
    private static final LogHelper INSTANCE = new LogHelper();

    public static LogHelper get() {
        return INSTANCE;
    }

    public void d(String msg) {
        debug(msg);
    }
}
