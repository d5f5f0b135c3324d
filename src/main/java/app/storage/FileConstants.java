package app.storage;

import logging.Logger;
import logging.Logger2;

public interface FileConstants {
    /**
     * This is a shared logger tagged "lc_file" for storage-related classes.
     */
    Logger storageFile = Logger2.getLogger("lc_file");
}
