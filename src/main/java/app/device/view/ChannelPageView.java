package app.device.view;

import mvp.IntentPresenter;

/**
 * Extends IntentPresenter, unlike SoundVolumeView, which extends BaseCallback.
 */
public interface ChannelPageView extends IntentPresenter {
    void onPageLoaded();

    /**
     * Selects the channel by int position, not by channel object or name.
     */
    void setChannel(int channelIndex);
}
