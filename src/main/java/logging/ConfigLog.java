package logging;

/**
 * The log of the app's configuration (server and local config).
 */
public final class ConfigLog {
    public static final LogChannel logger = new LogChannel("Config");

    private ConfigLog() {
    }
}
