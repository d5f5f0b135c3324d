/*
 * Holds a shared logger named "lc_file"; as an interface field it is implicitly public, static and
 * final.
 */
package app.storage;

import logging.Logger;
import logging.NamedLogger;

public interface FileConstants {
    Logger storageFile = NamedLogger.getLogger("lc_file");
}
