/*
 * Holds three named loggers, created once as interface constants, for shared use.
 */
package app.log.impl;

import logging.NamedLogger;

public interface MessageKeys {
    NamedLogger childMessage = NamedLogger.getLogger("childMessage");
    NamedLogger mediaMessageBase = NamedLogger.getLogger("media_message_base");
    NamedLogger logger = NamedLogger.getLogger("message");
}
