package log;

import android.util.Log;

import logging.LogChannel;

/**
 * The common log of the device home and download modules: a named channel, and debug lines under the
 * module tag.
 */
public final class LogUtil {
    private static final String TAG = "DeviceHome";
    public static final LogChannel logger = new LogChannel(TAG);

    private LogUtil() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
