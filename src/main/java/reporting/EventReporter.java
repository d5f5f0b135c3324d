package reporting;

import android.util.Log;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's analytics reports: each call makes one EventBean of its type, times, data and format
 * version and writes it to the report log. The data may be JSON text, a JSONObject or a report
 * bean, which goes out as its JSON. Uploading to the log servers is the analytics service's part.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";
    private static final Gson GSON = new Gson();

    /** 0: events are kept for the analytics service to upload; set by the analytics init. */
    public static int reportMode = 0;

    private static String logServer;
    private static String traceLogServer;

    public EventReporter() {
    }

    public static EventBean report(String type, long startTime, long endTime, Object data, String version) {
        EventBean bean = new EventBean(type, startTime, endTime, toJson(data), version);
        Log.i(TAG, bean.type + " " + bean.version + " [" + bean.startTime + "-" + bean.endTime + "] " + bean.data);
        return bean;
    }

    /** report, under the name the professional message page uploads its track by. */
    public static EventBean upload(String type, long startTime, long endTime, Object data, String version) {
        return report(type, startTime, endTime, data, version);
    }

    public static EventBean reportEvent(String type, long startTime, long endTime, Object data, String version) {
        return report(type, startTime, endTime, data, version);
    }

    public static EventBean trackEvent(String type, long startTime, long endTime, Object data, String version) {
        return report(type, startTime, endTime, data, version);
    }

    public static EventBean reportLog(String type, long startTime, long endTime, Object data, String version) {
        return report(type, startTime, endTime, data, version);
    }

    /**
     * A one-off note, stamped now.
     */
    public static EventBean reportInfo(String type, String info) {
        long now = System.currentTimeMillis();
        return report(type, now, now, info, "V3");
    }

    /** The trace topic of this run of the app: the requests that carry it are grouped under it in the trace log. */
    private static final String TOPIC = java.util.UUID.randomUUID().toString();

    public static String getTopic() {
        return TOPIC;
    }

    /**
     * The "ip:port" addresses of the log and trace-log report servers the cloud names.
     */
    public static void setServers(String logServer, String traceLogServer) {
        EventReporter.logServer = logServer;
        EventReporter.traceLogServer = traceLogServer;
    }

    /**
     * The app came to the front: how it was launched, the seconds since it went to the back and
     * the page it resumed on.
     */
    public static EventBean onAppStart(int launchType, long hotStartGapTime, String resumePage) {
        JSONObject data = new JSONObject();
        try {
            data.put("launchType", launchType);
            data.put("hotStartGapTime", hotStartGapTime);
            data.put("resumePage", resumePage);
        } catch (JSONException e) {
            // the three plain values always fit
        }
        long now = System.currentTimeMillis();
        return report("AppStart", now, now, data, "V3");
    }

    private static String toJson(Object data) {
        if (data == null || data instanceof String) {
            return (String) data;
        }
        if (data instanceof JSONObject) {
            return data.toString();
        }
        return GSON.toJson(data);
    }
}
