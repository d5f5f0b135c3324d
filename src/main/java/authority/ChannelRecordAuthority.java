package authority;

import android.text.TextUtils;

import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

/**
 * What the user may do with a device or channel, and what kind of device it is, as the settings, preview
 * and record pages ask: a device or channel shared to the user allows only the functions it was shared
 * with (its shareFunctions), a temporary authorization limits it further, and an offline or sleeping
 * device cannot be set; power states ("normal", "sleep", "Dormant", "powerSaving", "superPowerSaving")
 * come from the device's powerStatus.
 */
public final class ChannelRecordAuthority {

    private static final String POWER_NORMAL = "normal";
    private static final String POWER_SLEEP = "sleep";
    private static final String POWER_DORMANT = "Dormant";
    private static final String POWER_SAVING = "powerSaving";
    private static final String POWER_SUPER_SAVING = "superPowerSaving";
    private static final String FUNCTION_VIDEO_RECORD = "videoRecord";

    private ChannelRecordAuthority() {
    }

    // ---- share functions ----

    private static boolean listed(String functions, String function) {
        if (TextUtils.isEmpty(functions) || TextUtils.isEmpty(function)) {
            return false;
        }
        for (String item : functions.split(",")) {
            if (function.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** An own channel has every function; a shared one those it was shared with. */
    public static boolean hasFunction(DHChannel channel, String function) {
        return channel != null && (!channel.isTempAuthOrShared() || listed(channel.getShareFunctions(), function));
    }

    public static boolean hasFunction(DHDevice device, String function) {
        return device != null && (!device.isTempAuthOrShared() || listed(device.getShareFunctions(), function));
    }

    public static boolean canConfigure(DHChannel channel, String function) {
        return hasFunction(channel, function);
    }

    /** The channel's settings may be changed. */
    public static boolean hasAuthority(DHChannel channel) {
        return hasFunction(channel, DHDevice.Function.configure.name());
    }

    /** The channel was shared with the named function (an own channel has them all). */
    public static boolean hasAuthority(DHChannel channel, String authority) {
        return channel != null && (!channel.isShared() || listed(channel.getShareFunctions(), authority));
    }

    /** The device is the user's own, not one shared to them. */
    public static boolean hasAuthority(BasicDeviceInfo device) {
        return device != null && !"share".equalsIgnoreCase(device.getRole());
    }

    /** The channel's settings may be changed: not a temporary grant, and configure among its functions. */
    public static boolean checkAuthority(DHChannel channel) {
        return channel != null && !channel.isTempAuth() && hasAuthority(channel);
    }

    public static boolean checkAuthority(DHDevice device) {
        return device != null && !device.isTempAuth() && hasFunction(device, DHDevice.Function.configure.name());
    }

    public static boolean hasRecordAuthority(DHDevice device) {
        return hasFunction(device, FUNCTION_VIDEO_RECORD);
    }

    public static boolean canOperate(DHDevice device, DHChannel channel) {
        return device != null && !isUnavailable(device) && hasAuthority(channel);
    }

    public static boolean hasNoAuthority(DHDevice device, DHChannel channel) {
        return !canOperate(device, channel);
    }

    public static boolean canEditAlarmDuration(DHDevice device) {
        return device != null && !device.isTempAuthOrShared();
    }

    /** A shared device or access point is only looked at. */
    public static boolean isRestricted(DHDevice device) {
        return device == null || !hasFunction(device, DHDevice.Function.configure.name());
    }

    public static boolean isRestricted(DHAp ap) {
        return ap == null || ap.isShared();
    }

    public static boolean isSharedDevice(DHDevice device) {
        return device != null && device.isShare();
    }

    /** Reached through a temporary authorization. */
    public static boolean isLimitedDevice(DHDevice device) {
        return device != null && device.isTempAuth();
    }

    public static boolean isDeviceLimited(DHDevice device) {
        return isLimitedDevice(device);
    }

    public static boolean isChannelLimited(DHChannel channel) {
        return channel != null && channel.isTempAuth();
    }

    /** Video may be watched and recorded only with the video function of a share. */
    public static boolean isRecordForbidden(DHDevice device, DHChannel channel) {
        return device == null || channel == null
                || (device.isShare() && !hasFunction(channel, DHDevice.Function.videoMonitor.name()));
    }

    public static boolean isLocalStorageForbidden(DHDevice device, DHChannel channel) {
        return device == null || device.hasAbility("NoLocalStorage") || !hasAuthority(channel);
    }

    /** Deleting the device also ends its own cloud storage service. */
    public static boolean isServiceReleaseRequired(DHDevice device) {
        return device != null && !device.isTempAuthOrShared() && device.hasAbility("CloudStorage");
    }

    public static boolean hidesNotifications(DHDevice device) {
        return device == null || device.isTempAuthOrShared() || device.hasAbility("NoAlarmMsg");
    }

    public static boolean hidesVolume(DHDevice device) {
        return device == null || device.isTempAuthOrShared();
    }

    // ---- state ----

    /** Offline or asleep: nothing can be set now. */
    public static boolean isUnavailable(DHDevice device) {
        return device == null || device.isOffline() || isSleepStatus(device.getPowerStatus());
    }

    public static boolean isOffline(DHDevice device, DHChannel channel) {
        return device == null || device.isOffline() || (channel != null && "offline".equalsIgnoreCase(channel.getStatus()));
    }

    public static boolean isDormant(String powerStatus) {
        return POWER_DORMANT.equalsIgnoreCase(powerStatus);
    }

    public static boolean isSleepStatus(String powerStatus) {
        return POWER_SLEEP.equalsIgnoreCase(powerStatus) || isDormant(powerStatus);
    }

    public static boolean isSuperPowerSaving(String powerStatus) {
        return POWER_SUPER_SAVING.equalsIgnoreCase(powerStatus);
    }

    public static boolean isPowerSaving(String powerStatus) {
        return POWER_SAVING.equalsIgnoreCase(powerStatus) || isSuperPowerSaving(powerStatus);
    }

    /** Any power state but normal: a battery device that wakes to answer. */
    public static boolean isLowPower(String powerStatus) {
        return !TextUtils.isEmpty(powerStatus) && !POWER_NORMAL.equalsIgnoreCase(powerStatus);
    }

    /** A battery device takes longer to answer. */
    public static boolean needLongTimeout(DHDevice device) {
        return device != null && isLowPower(device.getPowerStatus());
    }

    // ---- kinds of device ----

    public static boolean isNvrDevice(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.NVR.name().equalsIgnoreCase(device.getCatalog());
    }

    public static boolean isMultiChannelDevice(DHDevice device) {
        return device != null && device.isMultiDevice();
    }

    public static boolean isStandaloneDevice(DHDevice device) {
        return device != null && !device.isMultiDevice();
    }

    public static boolean isDeviceLevelLinkage(DHDevice device) {
        return isStandaloneDevice(device);
    }

    /** Reached through the cloud platform (PaaS) rather than directly. */
    public static boolean isCloudDevice(DHDevice device) {
        return device != null && DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType());
    }

    public static boolean isRemoteDevice(DHDevice device) {
        return device != null && DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(device.getAccessType());
    }

    public static boolean isLockDevice(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.BluetoothLock.name().equalsIgnoreCase(device.getCatalog());
    }

    public static boolean isIntercomDevice(DHDevice device) {
        return device != null && (device.hasAbility("Ring") || device.hasAbility("VoiceReply"));
    }

    public static boolean isDssDevice(DHDevice device) {
        return device != null && device.hasAbility("DSS");
    }

    public static boolean isSleepDevice(DHDevice device) {
        return device != null && isLowPower(device.getPowerStatus());
    }

    public static boolean isNextDevice(DHDevice device) {
        return device != null && device.hasAbility("LimitedFunc");
    }

    public static boolean needsAudioEncode(DHDevice device, DHChannel channel) {
        return device != null && device.hasAbility("AudioEncodeControl");
    }

    public static boolean supportsChime(DHDevice device) {
        return device != null && device.hasAbility("PSE");
    }

    public static boolean supportsDoorbellLink(DHDevice device) {
        return device != null && device.hasAbility("Ring");
    }

    public static boolean supportsEncryption(DHDevice device) {
        return device != null && (device.hasAbility("TCM") || device.getEncryptModeIntValue() == 1);
    }

    public static boolean supportsVolumeLevels(DHDevice device) {
        return device != null && (device.hasAbility("SoundVolume") || device.hasAbility("VolumeControl"));
    }

    /** A SIM-card device shows its mobile network signal instead of Wi-Fi strength. */
    public static boolean usesNetworkSignal(DHDevice device) {
        return device != null && device.getNetworkSignal() != null;
    }

    // ---- names ----

    /**
     * The name a channel is shown by: a one-channel device goes by the device's name when useDeviceName,
     * a multi-channel one by the channel's name, after the device's name when withDeviceName.
     */
    public static String getDisplayName(boolean useDeviceName, DHDevice device, boolean withDeviceName, String channelName) {
        if (device == null) {
            return channelName;
        }
        if (!device.isMultiDevice()) {
            return useDeviceName && !TextUtils.isEmpty(device.getName()) ? device.getName() : channelName;
        }
        return withDeviceName ? device.getName() + " - " + channelName : channelName;
    }

    public static String buildTitle(boolean useDeviceName, DHDevice device, boolean withDeviceName, String channelName) {
        return getDisplayName(useDeviceName, device, withDeviceName, channelName);
    }
}
