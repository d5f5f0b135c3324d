package events;

import event.BaseEvent;

/**
 * Home list event whose code names an action for the main page ("change_device_not_top_action",
 * "recover_main_tab_icon_action").
 */
public class ActionEvent extends BaseEvent {
    public ActionEvent(String code) {
        super(code);
    }

    /** The action this event names (its code), as the fisheye page reads it. */
    public String action() {
        return getCode();
    }
}
