package com.mm.android.business.event;

import com.lc.device.model.BasicChannelInfo;

import event.BaseEvent;

/**
 * Posted when a channel's sharing changed; the main page then asks how many users it is shared with.
 */
public class ShareChangeEvent extends BaseEvent {
    public final BasicChannelInfo channel;

    public ShareChangeEvent(BasicChannelInfo channel) {
        super("share_changed");
        this.channel = channel;
    }
}
