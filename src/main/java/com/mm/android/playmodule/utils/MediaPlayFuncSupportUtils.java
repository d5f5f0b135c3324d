package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lc.videoview.PlayCamera;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import app.camera.CameraEntity;
import authority.ChannelRecordAuthority;

/**
 * What the old play pages may offer for a channel and its device, from their abilities: sound, a
 * kind of record, the lock button of an encrypted record.
 */
public final class MediaPlayFuncSupportUtils {
    private MediaPlayFuncSupportUtils() {
    }

    /** Sound plays for a channel whose audio encoding can be controlled (the channel's or its device's). */
    public static boolean isSupportAudio(DHChannel channel, DHDevice device) {
        if (channel != null && (channel.hasAbility("AudioEncodeControl") || channel.hasAbilityInDevice("AudioEncodeControl"))) {
            return true;
        }
        return device != null && device.hasAbility("AudioEncodeControl");
    }

    /** The same as isSupportAudio. */
    public static boolean A(DHChannel channel, DHDevice device) {
        return isSupportAudio(channel, device);
    }

    /** SD-card records need a device that records locally; cloud records any device. */
    public static boolean isSupportRecordType(DHDevice device, RecordInfo.RecordType type) {
        if (type == RecordInfo.RecordType.DeviceLocal) {
            return device != null && device.hasAbility("LocalRecord");
        }
        return true;
    }

    /** The same as isSupportRecordType. */
    public static boolean l(DHDevice device, RecordInfo.RecordType type) {
        return isSupportRecordType(device, type);
    }

    /** PTZ: a channel (or its device) that turns. */
    public static boolean isSupportPtz(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "PTZ", "PT");
    }

    /** The PTZ button works while the channel can play: its device online and its camera open. */
    public static boolean isPtzEnabled(DHChannel channel, DHDevice device) {
        return isSupportPtz(channel, device) && device != null && !device.isOffline() && !isCameraClosed(channel, device);
    }

    public static boolean isZoomSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "PTZ", "ZoomFocus");
    }

    public static boolean isTalkSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "AudioTalk", "AudioTalkV1");
    }

    public static boolean isPanoramaSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "Panorama");
    }

    public static boolean isWhiteLightSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "WhiteLight", "WhiteLightV3");
    }

    public static boolean isSirenSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "siren");
    }

    /** Records to play back: on the device's card or in the cloud. */
    public static boolean isRecordSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "LocalRecord", "CloudStorageSupport");
    }

    /** The channel's camera is switched off (it shows no picture until switched on). */
    public static boolean isCameraClosed(DHChannel channel, DHDevice device) {
        return channel != null && channel.isCameraClose();
    }

    private static boolean hasAbility(DHChannel channel, DHDevice device, String... abilities) {
        for (String ability : abilities) {
            if ((channel != null && (channel.hasAbility(ability) || channel.hasAbilityInDevice(ability)))
                    || (device != null && device.hasAbility(ability))) {
                return true;
            }
        }
        return false;
    }

    /** The lock (password) button: an encrypted record camera opened without a password. */
    public static boolean canShowLockButton(DHChannel channel, DHDevice device, PlayCamera camera) {
        return camera instanceof CameraEntity && ((CameraEntity) camera).isEncrypt()
                && TextUtils.isEmpty(((CameraEntity) camera).getPassword());
    }

    /** The rudder turns a channel that supports PTZ. */
    public static boolean isRudderSupported(DHChannel channel, DHDevice device) {
        return isSupportPtz(channel, device);
    }

    /** The PTZ can't turn now: its device offline or its camera closed. */
    public static boolean isPtzLocked(DHChannel channel, DHDevice device) {
        return (device != null && device.isOffline()) || isCameraClosed(channel, device);
    }

    /** The channel may use the function: an own one every function, a shared one those it was shared with. */
    public static boolean hasFunction(DHChannel channel, DHDevice.Function function) {
        return ChannelRecordAuthority.hasFunction(channel, function.name());
    }
}
