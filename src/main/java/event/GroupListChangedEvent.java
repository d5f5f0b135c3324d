package event;

/**
 * Posted on the event bus when the smart groups changed (one was made, renamed or its devices
 * changed), so that group lists load again.
 */
public class GroupListChangedEvent {
    public static final String CHANGED = "group_list_changed";

    private final String type;

    public GroupListChangedEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
