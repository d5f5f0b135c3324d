package rnevent;

import com.alibaba.fastjson.JSONObject;

/**
 * An event of a React Native bundle: its name and its data.
 */
public class RnEvent {
    private final String eventName;
    private final JSONObject data;

    public RnEvent(String eventName, JSONObject data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String eventName() {
        return eventName;
    }

    public JSONObject data() {
        return data;
    }
}
