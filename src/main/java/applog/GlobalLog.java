package applog;

import logging.LogChannel;

/**
 * The app's base log of request handling.
 */
public final class GlobalLog {
    public static final LogChannel base = new LogChannel("GlobalLog");

    private GlobalLog() {
    }
}
