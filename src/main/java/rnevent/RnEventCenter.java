package rnevent;

/**
 * Passes the events of React Native bundles to the reporter the app sets.
 */
public class RnEventCenter {
    private static volatile EventReporter reporter;

    public static void setReporter(EventReporter eventReporter) {
        reporter = eventReporter;
    }

    public static void post(RnEvent event) {
        EventReporter current = reporter;
        if (current != null) {
            current.onEvent(event);
        }
    }
}
