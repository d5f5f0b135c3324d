package com.mm.android.business.common;

/**
 * Values the device pages pass each other.
 */
public final class Constants {
    private Constants() {
    }

    /**
     * Which device settings page to open; sent as the ordinal ("DEVICE_SETTING_TYPE_PARAM"), so the
     * order is fixed.
     */
    public enum DeviceSettingType {
        DEV_SETTING,
        DEV_SHARE,
        DEV_SHARE_RIGHT,
        DEV_RELATE_BELL,
        DEV_CLOUD_STORAGE,
        DEV_CLOUD_UPGRADE,
        DEV_SDCARD,
        DEV_ALARM_SUBSCRIBE,
        DEV_LINKAGE,
        DEV_NOTIFICATION
    }
}
