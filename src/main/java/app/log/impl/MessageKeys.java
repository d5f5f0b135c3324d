package app.log.impl;

import logging.Logger2;

/**
 * Interface fields are implicitly static final, so each logger is fetched once and shared.
 */
public interface MessageKeys {
    Logger2 childMessage = Logger2.getLogger("childMessage");
    Logger2 mediaMessageBase = Logger2.getLogger("media_message_base");
    Logger2 logger = Logger2.getLogger("message");
}
