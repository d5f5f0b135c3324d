package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface ChannelHolderView extends DeviceBaseView {
    void enableChannel();

    void disableChannel();

    boolean isChannelActive();

    DHDevice getDevice();

    /**
     * Two unnamed booleans; swapping them still compiles, so argument order must be preserved.
     */
    void setChannelFlags(boolean first, boolean second);

}
