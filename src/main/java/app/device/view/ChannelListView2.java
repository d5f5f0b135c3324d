package app.device.view;

import mvp.BaseCallback;

public interface ChannelListView2 extends BaseCallback {
    void selectChannel(int index);

    void setChannelName(String name);

    /**
     * Maps a name to an index, and the result for an unknown name is not defined here.
     */
    int getChannelIndex(String name);
}
