package adapter;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import channellist.ChannelList;

/** The channel picker's rows brought up to date after an action on a channel. */
public class ChannelAdapter {
    private final ChannelList list;

    public ChannelAdapter(ChannelList list) {
        this.list = list;
    }

    /** A channel opened in a window stays checked; one that failed to open is unchecked. */
    public void updateChannel(DHChannel channel, boolean isFailOperate) {
        list.setChannelChecked(channel, !isFailOperate);
    }
}
