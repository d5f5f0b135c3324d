package applog;

import logging.LogChannel;

/**
 * The log of background tasks.
 */
public final class TaskLog {
    public static final LogChannel logger = new LogChannel("TaskLog");

    private TaskLog() {
    }
}
