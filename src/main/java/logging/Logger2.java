package logging;

import org.greenrobot.eventbus.EventBus;

/**
 * Named log channels; post sends an event on the app's EventBus.
 */
public final class Logger2 {
    private final Logger logger;

    private Logger2(String name) {
        logger = new Logger(name);
    }

    public void log(String msg) {
        logger.log(msg);
    }

    public void debug(String msg) {
        logger.debug(msg);
    }

    public void dLog(String msg) {
        logger.debug(msg);
    }

    public void logDebug(String msg) {
        logger.debug(msg);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void verbose(String msg) {
        logger.log(android.util.Log.VERBOSE, null, msg);
    }

    public void logWithTag(String tag, String msg) {
        logger.log(android.util.Log.INFO, tag, msg);
    }

    /** The channel of the given name. */
    public static Logger2 instance(String name) {
        return new Logger2(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static Logger2 get(String name) {
        return new Logger2(name);
    }

    public static Logger named(String name) {
        return getLogger(name);
    }

    public static Logger withTag(String name) {
        return getLogger(name);
    }

    public static Logger tag(String name) {
        return getLogger(name);
    }

    public static Logger create(String name) {
        return getLogger(name);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
