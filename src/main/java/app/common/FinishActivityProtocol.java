/*
 * Event type that carries only a name, passed unchanged to BaseEvent.
 */
package app.common;

import event.BaseEvent;

public class FinishActivityProtocol extends BaseEvent {

    public FinishActivityProtocol(String name) {
        super(name);
    }
}
