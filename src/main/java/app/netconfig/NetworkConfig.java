package app.netconfig;

/**
 * Timing of the network change notices.
 */
public class NetworkConfig {
    /** A repeat of the same connection notice within this many milliseconds is dropped. */
    private static final long NOTIFY_INTERVAL_MS = 1000L;

    public static long getNotifyInterval() {
        return NOTIFY_INTERVAL_MS;
    }
}
