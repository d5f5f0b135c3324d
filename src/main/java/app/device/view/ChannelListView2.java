package app.device.view;

import base.BaseCallback;

public interface ChannelListView2 extends BaseCallback {
    void selectChannel(int index);

    void setChannelName(String name);

    /**
     * Maps a name to an index, and the result for an unknown name is not defined here.
     */
    int getChannelIndex(String name);
}
