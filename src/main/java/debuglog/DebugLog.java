package debuglog;

import logging.LogChannel;

/**
 * The debug log of the app's start-up and of the media pages.
 */
public final class DebugLog {
    public static final LogChannel logger = new LogChannel("DebugLog");

    private DebugLog() {
    }
}
