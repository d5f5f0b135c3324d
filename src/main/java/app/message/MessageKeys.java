package app.message;

import logging.Logger;
import logging.Logger2;

public interface MessageKeys {
    Logger2 messageModule = Logger2.getLogger("MessageModule");
    Logger2 messagePush = Logger2.getLogger("message_push");
    Logger pushMsg = Logger2.getLogger("push-msg");
    Logger ipClient = Logger2.getLogger("ipClient");
    Logger mqtt = Logger2.getLogger("mqtt");
}
