package rnevent;

/**
 * Receives the events React Native bundles report (loads and downloads) for the app's statistics.
 */
public interface EventReporter {
    void onEvent(RnEvent event);
}
