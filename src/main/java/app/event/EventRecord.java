package app.event;

import com.alibaba.fastjson.JSONObject;

/**
 * One tracking event: its name and the values put into it.
 */
public class EventRecord {

    private final String eventName;
    private final JSONObject data = new JSONObject();

    public EventRecord(String eventName) {
        this.eventName = eventName;
    }

    public EventRecord put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public String eventName() {
        return eventName;
    }

    public JSONObject data() {
        return data;
    }
}
