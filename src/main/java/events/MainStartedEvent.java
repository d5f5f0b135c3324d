package events;

import event.BaseEvent;

/**
 * Posted once the main screen has started.
 */
public class MainStartedEvent extends BaseEvent {
    public MainStartedEvent(String code) {
        super(code);
    }
}
