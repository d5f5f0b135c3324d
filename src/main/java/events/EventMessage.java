package events;

import event.BaseEvent;

/**
 * Home page event whose code names what changed in the family list ("family_list_change", ...).
 */
public class EventMessage extends BaseEvent {
    private final String payload;

    public EventMessage(String code) {
        this(code, null);
    }

    /** With the value the change concerns, e.g. the id of the family selected. */
    public EventMessage(String code, String payload) {
        super(code);
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
