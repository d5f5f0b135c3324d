package app.event;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reports an analytics event by type with its time span and data. The maker's event server is not
 * part of this build, so each event is written to the log as JSON.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void reportEvent(String eventType, long startTime, long endTime, Object data, String version) {
        String body = data instanceof JSONObject || data instanceof String ? String.valueOf(data) : new Gson().toJson(data);
        Log.i(TAG, eventType + " " + version + " [" + startTime + "-" + endTime + "] " + body);
    }

    public static void report(String eventType, long startTime, long endTime, Object data, String version) {
        reportEvent(eventType, startTime, endTime, data, version);
    }

    public static void trackEvent(String eventType, long startTime, long endTime, Object data, String version) {
        reportEvent(eventType, startTime, endTime, data, version);
    }
}
