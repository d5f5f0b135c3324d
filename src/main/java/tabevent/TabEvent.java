package tabevent;

import event.BaseEvent;

/**
 * Asks the main screen to switch to a tab; the code names the tab.
 */
public class TabEvent extends BaseEvent {
    public TabEvent(String code) {
        super(code);
    }
}
