package com.mm.android.devicemodule.devicemanager.entity;

/**
 * Data of an access point (AP) accessory of a device.
 */
public class ApRequest {
    /** One access point. */
    public static class ApBean {
    }
}
