// Stand-in for the maker's device SDK (outside code, not served): the listener a device property change (by its identity and new value) is told to.
package com.lc.device.listener;

import com.lc.device.model.IDeviceId;
import com.lc.lib.iot.IIotIdentity;

public interface OnPropChangedListener {
    void onPropChanged(IDeviceId device, IIotIdentity identity, Object value);
}
