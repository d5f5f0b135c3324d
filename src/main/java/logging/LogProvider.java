package logging;

/**
 * A general log that modules share.
 */
public final class LogProvider {
    public static final LogChannel logger = new LogChannel("LogProvider");

    private LogProvider() {
    }
}
