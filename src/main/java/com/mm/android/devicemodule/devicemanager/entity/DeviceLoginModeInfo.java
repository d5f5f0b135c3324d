package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;

/**
 * One login mode a device can be switched to (safe or compatible), its position in the list and
 * whether it is the mode in use.
 */
public class DeviceLoginModeInfo {
    private int index;
    private DHDeviceExtra.DeviceLoginType mode;
    private boolean checked;

    public void setIndex(int index) { this.index = index; }
    public void setMode(DHDeviceExtra.DeviceLoginType mode) { this.mode = mode; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
