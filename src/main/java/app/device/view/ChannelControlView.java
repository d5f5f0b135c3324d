/*
 * Extends IntentPresenter rather than BaseCallback. It takes play and stop clicks, an int stream
 * type and PTZ speed, and boolean audio, motion, alarm and record switches, and getChannel returns
 * the page's DHChannel.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import mvp.IntentPresenter;

/**
 * Contract for channel control operations.
 */
public interface ChannelControlView extends IntentPresenter {
    void setAudioEnabled(boolean enabled);

    void onPlayClick();

    void onStopClick();

    void setStreamType(int streamType);

    void setPtzSpeed(int speed);

    DHChannel getChannel();

    void setMotionEnabled(boolean enabled);

    void setAlarmEnabled(boolean enabled);

    void setRecordEnabled(boolean enabled);
}
