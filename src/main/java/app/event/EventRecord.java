package app.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: its id and the fields put on it, in the order they were put.
 */
public class EventRecord {
    private final String eventId;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    EventRecord(String eventId) {
        this.eventId = eventId;
    }

    public EventRecord put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
