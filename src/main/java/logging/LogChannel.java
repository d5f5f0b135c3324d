package logging;

import android.util.Log;

/**
 * One of AppLogger's named logs: every level writes to logcat under the channel's tag, or under a
 * tag given with the message.
 */
public class LogChannel {
    private final String tag;

    public LogChannel(String tag) {
        this.tag = tag;
    }

    public LogChannel getDefault() {
        return this;
    }

    public void log(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        info(tag, msg);
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        debug(msg);
    }

    public void d(String tag, String msg) {
        debug(tag, msg);
    }

    public void i(String msg) {
        info(msg);
    }

    /** A line of a tracked event: the event id, then its text. */
    public void track(String eventId, String msg) {
        Log.i(tag, eventId + " " + msg);
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public void error(Throwable throwable, String msg) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    /**
     * A warning formatted with String.format.
     */
    public void warn(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public void verbose(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /** A line marked with a mark of the caller's choosing (a number that finds the spot). */
    public void logTag(String mark, String msg) {
        Log.i(tag, mark + " " + msg);
    }

    public void logArgs(String mark, String msg) {
        logTag(mark, msg);
    }
}
