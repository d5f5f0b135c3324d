package events;

import event.BaseEvent;

/**
 * Home page event whose code names what changed in the family list ("family_list_change", ...).
 */
public class EventMessage extends BaseEvent {
    public EventMessage(String code) {
        super(code);
    }
}
