/*
 * Records each message with a "--->" prefix under one fixed tag.
 */
package app.media2;

import logging.AppLogger;

public class StatisticsLogger {
    public static void log(String message) {
        final String TAG = "MediaPlayDataStatisticsUtil";
        AppLogger.record(TAG, "--->" + message);
    }
}
