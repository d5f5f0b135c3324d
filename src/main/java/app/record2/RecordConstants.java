package app.record2;

import logging.NamedLogger;

public interface RecordConstants {
    /**
     * An interface field, so it is implicitly public static final and shared by every user.
     */
    NamedLogger recordLogger = NamedLogger.getLogger("recordBase");//日志tag
}
