package minelog;

import logging.Logger;

/**
 * The log of the "mine" module's start-up ads.
 */
public final class AppLog {
    public static final Logger logger = new Logger("StartUpAdvertise");

    private AppLog() {
    }
}
