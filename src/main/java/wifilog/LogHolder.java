package wifilog;

import logging.NamedLogger;

/**
 * The Wi-Fi check module's log channel.
 */
public final class LogHolder {
    public static final NamedLogger logger = NamedLogger.get("WifiCheck");

    private LogHolder() {
    }
}
