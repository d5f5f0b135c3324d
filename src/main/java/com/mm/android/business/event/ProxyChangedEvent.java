package com.mm.android.business.event;

import event.BaseEvent;

/**
 * Posted when the network proxy setting changed.
 */
public class ProxyChangedEvent extends BaseEvent {
    public ProxyChangedEvent() {
        super("proxy_changed");
    }
}
