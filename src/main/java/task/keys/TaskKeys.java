/*
 * Three NamedLogger constants, each built with NamedLogger.get and its name; as interface fields
 * they are implicitly public static final.
 */
package task.keys;

import logging.NamedLogger;

public interface TaskKeys {
    NamedLogger asyncTaskKey = NamedLogger.get("asyncTask");
    NamedLogger mediaKey = NamedLogger.get("media");
    NamedLogger progressKey = NamedLogger.get("progress");
}
