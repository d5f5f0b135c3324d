package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

/**
 * Adds device and channel getters, so implementers serve one channel of one device.
 */
public interface ChannelDeviceView extends DeviceBaseView {
    DHDevice getDevice();

    DHChannel getChannel();

    /** Reads the page's arguments; false when they name no known device. */
    boolean initArguments(Bundle bundle);
}
