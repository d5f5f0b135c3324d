package event;

/**
 * An EventBus message: a key naming what changed and an optional value.
 */
public class EventMessage {
    private final String key;
    private final Object data;

    public EventMessage(String key) {
        this(key, null);
    }

    public EventMessage(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    /** The key, as the callers that call it the message's type read it. */
    public String getType() {
        return key;
    }

    public Object getData() {
        return data;
    }
}
