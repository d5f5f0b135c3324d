package rnevent;

import app.event.EventRecord;
import app.report.EventReporter;

/**
 * Passes the events of React Native bundles (loads, downloads) to the reporter the app sets.
 */
public class RnEventCenter {
    private static volatile EventReporter reporter;

    public static void setReporter(EventReporter eventReporter) {
        reporter = eventReporter;
    }

    public static void post(EventRecord event) {
        EventReporter current = reporter;
        if (current != null) {
            current.report(event);
        }
    }
}
