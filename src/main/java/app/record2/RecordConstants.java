package app.record2;

import logging.Logger2;

public interface RecordConstants {
    /**
     * A single logger with the "recordBase" tag, shared by every class that uses this interface.
     */
    Logger2 recordLogger = Logger2.getLogger("recordBase");//日志tag
}
