package netlog;

import logging.LogChannel;

/**
 * The logs of network requests and of their exceptions.
 */
public final class LogUtil {
    public static final LogChannel logger = new LogChannel("Net");
    public static final LogChannel exceptionLogger = new LogChannel("NetException");

    private LogUtil() {
    }
}
