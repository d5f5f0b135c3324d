/*
 * Holds one shared logger for the "biz-config" channel as an interface constant.
 */
package app.config4;

import logging.Logger;
import logging.NamedLogger;

public interface BizConfigKeys {
    Logger bizConfig = NamedLogger.getLogger("biz-config");
}
