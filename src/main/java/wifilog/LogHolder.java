package wifilog;

import logging.Logger2;

/**
 * The Wi-Fi check module's log channel.
 */
public final class LogHolder {
    public static final Logger2 logger = Logger2.get("WifiCheck");

    private LogHolder() {
    }
}
