package events;

import event.BaseEvent;

/**
 * Posted when the home page display settings changed, so the main screen reloads its config.
 */
public class HomeConfigChangedEvent extends BaseEvent {
    public HomeConfigChangedEvent() {
        super("home_config_changed");
    }
}
