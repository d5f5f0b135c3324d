package app.recordbase;

import logging.NamedLogger;

/**
 * Holds the shared logger for the "recordBase" tag; interface fields are implicitly static and
 * final.
 */
public interface RecordBaseKeys {

    /**
     * "recordBase" 标签的日志实例
     */
    NamedLogger recordBase = NamedLogger.getLogger("recordBase");

    /**
     * Logs a line on the "recordBase" channel.
     */
    static void log(String msg) {
        recordBase.log(msg);
    }
}
