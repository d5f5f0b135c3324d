package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

public interface ChannelView extends DeviceBaseView {
    void showChannelList();

    void hideChannelList();

    void enableChannelSwitch();

    void disableChannelSwitch();

    boolean isChannelOnline();

    DHChannel getChannel();

    /**
     * Both flags are unnamed booleans, so argument order is the only thing telling them apart.
     */
    void setChannelState(boolean first, boolean second);

    /** Whether the page shows the power-saving tip (a low-power device). */
    boolean hasSstintTip();

    /** Reads the page's arguments; false when they name no known channel. */
    boolean checkArguments(Bundle bundle);

}
