package app.recordbase;

import logging.Logger2;

/**
 * Holds the shared logger for the "recordBase" tag; interface fields are implicitly static and
 * final.
 */
public interface RecordBaseKeys {

    /**
     * "recordBase" 标签的日志实例
     */
    Logger2 recordBase = Logger2.getLogger("recordBase");
}
