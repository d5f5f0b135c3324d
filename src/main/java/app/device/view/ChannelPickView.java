package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import mvp.BasePresenter2;

public interface ChannelPickView extends BasePresenter2 {
    void showChannelPicker();

    void selectChannelName(String name);

    void hideChannelPicker();

    /**
     * Same signature as DeviceChannelView.selectChannelIndex, so a class implementing both shares
     * one body.
     */
    void selectChannelIndex(int index);

    DHChannel getChannel();

    void clearChannelSelection();

    void refreshChannelPicker();

    void restoreChannelPicker(Bundle savedState);
}
