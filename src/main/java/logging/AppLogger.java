/*
 * Logs to logcat through static calls by level. Calls without a tag use the "App" tag. The class
 * also hands out named LogChannel instances. INSTANCE, instance and logger are one object, and
 * instance(), getInstance(), get(), logger(), getLogger() and appLogger() all return it. player()
 * and playerLogger() share the "Player" channel, and view() and viewLogger() share the "View"
 * channel. Two static flags gate output: v writes only while tracing is on, and record only while
 * reporting is on. Both flags start false.
 */
package logging;

import android.util.Log;

/**
 * The app's log: static calls by level with a tag, and named channels for the player, pages,
 * media and value-added services. Trace lines (v) are written only while tracing is on.
 */
public final class AppLogger {
    public static final LogChannel INSTANCE = new LogChannel("App");
    public static final LogChannel instance = INSTANCE;
    public static final LogChannel logger = INSTANCE;
    public static final LogChannel playLogger = new LogChannel("Play");
    public static final LogChannel page = new LogChannel("Page");
    public static final LogChannel media = new LogChannel("Media");
    public static final LogChannel vasLogger = new LogChannel("Vas");
    public static final LogChannel common = new LogChannel("Common");
    private static final LogChannel playerLogger = new LogChannel("Player");
    /**
     * Each flag is false until its setter (setTraceEnable or setReportEnable) is called.
     */
    private static boolean traceEnabled;
    private static boolean reportEnabled;

    private AppLogger() {
    }

    /** Whether the trace (verbose and service error) logs are written. */
    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    /**
     * Returns the same channel as the public playLogger field.
     */
    public static LogChannel playLogger() {
        return playLogger;
    }

    public static LogChannel instance() {
        return INSTANCE;
    }

    public static LogChannel getInstance() {
        return INSTANCE;
    }

    public static LogChannel get() {
        return INSTANCE;
    }

    public static LogChannel logger() {
        return INSTANCE;
    }

    public static LogChannel getLogger() {
        return INSTANCE;
    }

    public static LogChannel appLogger() {
        return INSTANCE;
    }

    private static final LogChannel assistLogger = new LogChannel("Assist");

    public static LogChannel assistLogger() {
        return assistLogger;
    }

    public static LogChannel playerLogger() {
        return playerLogger;
    }

    /** The player's log under the short name the play windows call. */
    public static LogChannel player() {
        return playerLogger;
    }

    private static final LogChannel viewLogger = new LogChannel("View");

    public static LogChannel viewLogger() {
        return viewLogger;
    }

    public static LogChannel view() {
        return viewLogger;
    }

    private static final LogChannel uiLogger = new LogChannel("UI");

    public static LogChannel ui() {
        return uiLogger;
    }

    private static final LogChannel imageLogger = new LogChannel("Image");

    public static LogChannel image() {
        return imageLogger;
    }

    public static void setTraceEnable(boolean enable) {
        traceEnabled = enable;
    }

    public static void setReportEnable(boolean enable) {
        reportEnabled = enable;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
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
        // When reporting is off, the line is dropped, not logged at another level.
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

    public static void debug(String msg) {
        Log.d("App", String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** The parts of the message, joined. */
    public static void debug(String tag, Object... parts) {
        // Each part is appended with no separator, and null parts become "null": ("x", 1, null)
        // logs x1null. A call with one String after the tag goes to debug(String, String) instead
        // of here.
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            msg.append(part);
        }
        Log.d(tag, msg.toString());
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String msg) {
        // Verbose lines are dropped unless setTraceEnable(true) was called earlier.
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

    /**
     * Logs at error level under the given tag, exactly as e does.
     */
    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Without a tag, the line goes under "App", like the other untagged calls.
     */
    public static void error(String msg) {
        Log.e("App", String.valueOf(msg));
    }
}
