package app.event;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Sends analytics events. A handler reports one built event; the static calls report an event by
 * type with its time span and data. The maker's event server is not part of this build, so the
 * static calls write each event to the log as JSON.
 */
public interface EventReporter {
    String TAG = "EventReporter";

    void report(EventRecord eventRecord);

    static void reportEvent(String eventType, long startTime, long endTime, Object data, String version) {
        String body = data instanceof JSONObject || data instanceof String ? String.valueOf(data) : new Gson().toJson(data);
        Log.i(TAG, eventType + " " + version + " [" + startTime + "-" + endTime + "] " + body);
    }

    static void report(String eventType, long startTime, long endTime, Object data, String version) {
        reportEvent(eventType, startTime, endTime, data, version);
    }

    static void trackEvent(String eventType, long startTime, long endTime, Object data, String version) {
        reportEvent(eventType, startTime, endTime, data, version);
    }
}
