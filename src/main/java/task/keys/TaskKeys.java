package task.keys;

import logging.Logger2;

/**
 * Shared loggers, created once when this interface is initialised.
 */
public interface TaskKeys {
    Logger2 asyncTaskKey = Logger2.get("asyncTask");
    Logger2 mediaKey = Logger2.get("media");
    Logger2 progressKey = Logger2.get("progress");
}
