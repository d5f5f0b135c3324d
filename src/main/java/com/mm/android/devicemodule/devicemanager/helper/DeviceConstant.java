package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Constants of the device settings pages; enum names travel in bundles and to the device as text.
 */
public class DeviceConstant {
    /** The buried point (enter_from) of the cloud storage entry of the channel details page. */
    public static final String BURIED_POINT_CHANNEL_DETAIL_CLOUD_STORAGE = "channel_detail_cloud_storage";

    /** Where a new device cover comes from. */
    public enum CoverType {
        SNAPSHOT, PHOTOGRAPH, PHOTOALBUM
    }

    /** Which sensitivity a detection sensitivity page sets. */
    public enum DetectionMode {
        IntrusionSensitivityMode, CrossLineSensitivityMode
    }

    /** What a device password page does. */
    public enum PasswordType {
        SettingPassword, ModifyPassword, ForgetPassword
    }

    /** How a summer time is given: not at all, by dates, or by weeks of months. */
    public enum SummerTimeMode {
        none, day, week
    }

    /** How a period plan is set: work days, the same every day, or each day on its own. */
    public enum PeriodSettingMode {
        work, common, custom
    }
}
