package observer;

import logging.LogChannel;

/**
 * The log of the record database and message records.
 */
public final class AppLogs {
    public static final LogChannel logger = new LogChannel("Records");

    private AppLogs() {
    }

    public static void log(String message) {
        logger.log(message);
    }
}
