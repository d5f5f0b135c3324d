/*
 * Event that passes its extra string straight to the base event.
 */
package app.ble.event;

import event.BaseEvent;

public class NotifyEvent extends BaseEvent {
    public NotifyEvent(String extra) {
        super(extra);
    }
}
