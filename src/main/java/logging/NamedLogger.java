package logging;

import org.greenrobot.eventbus.EventBus;

/**
 * Named log channels: each is a Logger under its name, so a channel serves where a Logger is
 * declared; post sends an event on the app's EventBus.
 */
public final class NamedLogger extends Logger {

    private NamedLogger(String name) {
        super(name);
    }

    public void dLog(String msg) {
        debug(msg);
    }

    public void logDebug(String msg) {
        debug(msg);
    }

    public void verbose(String msg) {
        log(android.util.Log.VERBOSE, null, msg);
    }

    /** A line made from a format and its arguments (String.format). */
    public void log(String format, Object... args) {
        log(String.format(format, args));
    }

    public void logMessage(String msg) {
        log(msg);
    }

    public void logException(Throwable throwable) {
        error(throwable);
    }

    public void logWithTag(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public void error(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(msg), throwable);
    }

    public static NamedLogger getLogger(String name) {
        return new NamedLogger(name);
    }

    public static NamedLogger get(String name) {
        return new NamedLogger(name);
    }

    public static NamedLogger named(String name) {
        return getLogger(name);
    }

    public static NamedLogger withTag(String name) {
        return getLogger(name);
    }

    public static NamedLogger tag(String name) {
        return getLogger(name);
    }

    public static NamedLogger instance(String name) {
        return getLogger(name);
    }

    public static NamedLogger create(String name) {
        return getLogger(name);
    }

    public static NamedLogger forCode(String name) {
        return getLogger(name);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
