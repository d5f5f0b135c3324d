package com.mm.android.business.event;

import com.lc.device.model.BasicChannelInfo;

import event.BaseEvent;

/**
 * The number of users a channel is now shared with.
 */
public class ShareCountEvent extends BaseEvent {
    public final BasicChannelInfo channel;
    public final String shareCount;

    public ShareCountEvent(BasicChannelInfo channel, String shareCount) {
        super("share_count");
        this.channel = channel;
        this.shareCount = shareCount;
    }
}
