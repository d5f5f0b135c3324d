package app.device.view;

import mvp.BasePresenter2;

/**
 * Extends BasePresenter2, unlike SoundVolumeView, which extends BaseCallback.
 */
public interface ChannelPageView extends BasePresenter2 {
    void onPageLoaded();

    /**
     * Selects the channel by int position, not by channel object or name.
     */
    void setChannel(int channelIndex);
}
