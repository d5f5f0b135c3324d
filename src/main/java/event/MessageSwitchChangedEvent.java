package event;

/**
 * Posted on the EventBus when a family's message push switch was changed, so other pages reload
 * their switches.
 */
public class MessageSwitchChangedEvent extends BaseEvent {
    public MessageSwitchChangedEvent(String code) {
        super(code);
    }
}
