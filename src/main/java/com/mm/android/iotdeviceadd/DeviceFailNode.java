package com.mm.android.iotdeviceadd;

/**
 * The step of the add flow at which it failed; its name goes into the add reports.
 */
public enum DeviceFailNode {
    configConnect,
    platformConnect,
    bind,
    end
}
