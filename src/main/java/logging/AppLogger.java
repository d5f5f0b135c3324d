package logging;

import android.util.Log;

/**
 * The app's log: static calls by level with a tag, and named channels for the player, pages,
 * media and value-added services. Trace lines (v) are written only while tracing is on.
 */
public final class AppLogger {
    public static final Logger INSTANCE = new Logger("App");
    public static final Logger instance = INSTANCE;
    public static final Logger logger = INSTANCE;
    public static final Logger playLogger = new Logger("Play");
    public static final Logger page = new Logger("Page");
    public static final Logger media = new Logger("Media");
    public static final Logger vasLogger = new Logger("Vas");
    private static final Logger playerLogger = new Logger("Player");
    private static boolean traceEnabled;
    private static boolean reportEnabled;

    private AppLogger() {
    }

    public static Logger instance() {
        return INSTANCE;
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static Logger get() {
        return INSTANCE;
    }

    public static Logger logger() {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    public static Logger appLogger() {
        return INSTANCE;
    }

    public static Logger playerLogger() {
        return playerLogger;
    }

    public static void setTraceEnable(boolean enable) {
        traceEnabled = enable;
    }

    public static void setReportEnable(boolean enable) {
        reportEnabled = enable;
    }

    public static void log(String msg) {
        Log.i("App", String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * A line kept for the log report when reporting is on.
     */
    public static void record(String tag, String msg) {
        if (reportEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i("App", String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String msg) {
        if (traceEnabled) {
            Log.v("App", String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        Log.e("App", String.valueOf(msg));
    }
}
