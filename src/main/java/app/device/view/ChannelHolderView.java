package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface ChannelHolderView extends DeviceBaseView {
    /** Reads the page's arguments; false when they name no known device. */
    boolean restoreArguments(Bundle bundle);

    void enableChannel();

    void disableChannel();

    boolean isChannelActive();

    DHDevice getDevice();

    /**
     * Two unnamed booleans; swapping them still compiles, so argument order must be preserved.
     */
    void setChannelFlags(boolean first, boolean second);

}
