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

    // live preview page
    public static boolean isSupportFrameReverse(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "FrameReverse");
    }

    public static boolean isSpotlightSupported(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "SpotLight", "FloodLight");
    }

    /** The light is a floodlight (else a spotlight). */
    public static boolean isFloodlight(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "FloodLight");
    }

    public static boolean isDualLens(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "DualLens");
    }

    public static boolean isMultiLens(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "MultiLens");
    }

    /** A device shared with the user, or lent for a while, whose rights are asked before it plays. */
    public static boolean requiresAuth(DHDevice device) {
        return device != null && device.isTempAuthOrShared();
    }

    /** A single camera that only turns (pan and tilt, no zoom). */
    public static boolean isSingleSoldier360(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "PT") && !isZoomSupported(channel, device)
                && (device == null || !device.isMultiDevice());
    }

    public static boolean supports3DTour(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "3DTour");
    }

    /** The PTZ turns four ways only (no diagonals). */
    public static boolean isFourDirectionSupported(DHChannel channel, DHDevice device) {
        return isPtzRotationSupported(channel, device) && !hasAbility(channel, device, "PtzMoveEight");
    }

    public static boolean isPtzRotationSupported(DHChannel channel, DHDevice device) {
        return isSupportPtz(channel, device);
    }

    public static boolean isSupportSmartSplit(DHChannel channel) {
        return hasAbility(channel, null, "SmartSplit");
    }

    public static boolean isSupportTimeCapturePlay(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "TimeCapture");
    }

    public static boolean isSupportSuperStreamOrSmartCodec(DHChannel channel, DHDevice device) {
        return hasAbility(channel, device, "SuperStream", "SmartCodec");
    }

    /** A channel registered through a video platform: its stream plays with the key the user gives. */
    public static boolean isOnRegPlatform(DHChannel channel, DHDevice device, PlayCamera camera) {
        return hasAbility(channel, device, "RegPlatform") && channel != null && channel.isStreamEncrypt();
    }

    public static boolean isSuperPowerSavingMode(DHDevice device) {
        return device != null && ChannelRecordAuthority.isSuperPowerSaving(device.getPowerStatus());
    }

    /** A shared channel offers only the functions shared with it; the owner's offers all. */
    public static boolean supportFunction(DHChannel channel, DHDevice.Function function) {
        return hasFunction(channel, function);
    }

    /** A shared device with no function shared. */
    public static boolean isFuncNotSupported(DHDevice device) {
        return device != null && device.isShare() && TextUtils.isEmpty(device.getShareFunctions());
    }

    /** The page's own brand shows its audio and alarm record entries (an OEM device does not). */
    public static boolean isOemShow(DHChannel channel, DHDevice device) {
        return !hasAbility(channel, device, "OEM");
    }

    /** Snapshot and record tools of a playing window: while recording is not forbidden. */
    public static boolean supportPlaybackTools(DHChannel channel, DHDevice device) {
        return !ChannelRecordAuthority.isRecordForbidden(device, channel);
    }

    public static boolean isNvr(DHChannel channel, DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.NVR.name().equalsIgnoreCase(device.getCatalog());
    }

    public static boolean hasRecord(DHChannel channel, DHDevice device, RecordInfo.RecordType type) {
        return isSupportRecordType(device, type) && isRecordSupported(channel, device);
    }

    // cross line page

    /** The play options the channel's abilities give its live stream: HTTP play (ability HttpPlay). */
    public static void applySupport(DHChannel channel, DHDevice device, com.lc.videoview.LCChannel lcChannel) {
        lcChannel.setHttpPlaySupport(hasAbility(channel, device, "HttpPlay") ? 1 : 0);
    }
}
