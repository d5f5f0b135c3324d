package logging;

/**
 * The app's general log.
 */
public final class AppLog {
    public static final LogChannel logger = new LogChannel("AppLog");

    private AppLog() {
    }

    public static void log(String msg) {
        logger.log(msg);
    }
}
