package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import java.util.ArrayList;

import mvp.BasePresenter2;

/**
 * Channels are addressed by name in the checked setters but by int position in setChannelIndex.
 */
public interface ChannelSelectView extends BasePresenter2 {
    ArrayList<String> getChannelNames();

    void setChannelSelected(String channelName, boolean isChecked);

    void setChannelIndex(int position);

    DHChannel getChannel();

    void setChannelChecked(String channelName, boolean isChecked);

    void onConfirm();

    void onCancel();
}
