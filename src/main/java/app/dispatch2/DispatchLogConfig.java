/*
 * Holds one shared logger named "dispatch", which the protocol registry uses for its error
 * reports.
 */
package app.dispatch2;

import logging.Logger;
import logging.LoggerFactory;

public interface DispatchLogConfig {
    Logger log = LoggerFactory.getLogger("dispatch");
}
