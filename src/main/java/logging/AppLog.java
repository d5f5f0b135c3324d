package logging;

/**
 * The app's general log, and LOGS, the log of the app's usage time.
 */
public final class AppLog {
    public static final LogChannel logger = new LogChannel("AppLog");
    public static final LogChannel LOGS = new LogChannel("UsageTime");

    private AppLog() {
    }

    public static void d(String msg) {
        logger.debug(msg);
    }

    public static void debug(String msg) {
        logger.debug(msg);
    }

    public static void log(String msg) {
        logger.log(msg);
    }

    public static void log(String tag, String msg) {
        logger.log(tag, msg);
    }

    public static void info(String msg) {
        logger.info(msg);
    }
}
