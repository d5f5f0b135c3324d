/*
 * Event holding two public strings; its protected constructor passes a null extra.
 */
package app.ble.event;

import event.BaseEvent;

public class ActionParams extends BaseEvent {
    public String first;
    public String second;

    protected ActionParams() {
        super(null);
    }
}
