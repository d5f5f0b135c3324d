/*
 * Groups five named loggers as shared interface constants; two keep the NamedLogger type and three
 * are exposed only as Logger.
 */
package app.message;

import logging.Logger;
import logging.NamedLogger;

public interface MessageKeys {
    NamedLogger messageModule = NamedLogger.getLogger("MessageModule");
    NamedLogger messagePush = NamedLogger.getLogger("message_push");
    Logger pushMsg = NamedLogger.getLogger("push-msg");
    Logger ipClient = NamedLogger.getLogger("ipClient");
    Logger mqtt = NamedLogger.getLogger("mqtt");
}
