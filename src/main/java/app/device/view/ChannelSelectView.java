package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import java.util.ArrayList;

import mvp.IntentPresenter;

/**
 * The channel's record setting page's presenter: the device and channel record switches by ability
 * name, the record stream type by its position in getStreamTypes, and the SD-card record plan.
 */
public interface ChannelSelectView extends IntentPresenter {
    ArrayList<String> getStreamTypes();

    void setDeviceAbility(String ability, boolean enable);

    void setStreamType(int index);

    DHChannel getChannel();

    void setChannelAbility(String ability, boolean enable);

    void onStreamTypeClick();

    void openLocalStoragePeriodList();
}
