package app.report;

import app.event.EventRecord;

/**
 * Receives the dispatch layer's tracking events (route opened, failed, intercepted, blocked).
 */
public interface EventReporter {

    void report(EventRecord event);
}
