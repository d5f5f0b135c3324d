package app.util;

import logging.LogChannel;

/**
 * The log of the login verification steps (fingerprint and gesture checks).
 */
public final class VerifyLog {
    public static final LogChannel instance = new LogChannel("VerifyLog");

    private VerifyLog() {
    }
}
