package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lc.videoview.PlayCamera;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import app.camera.CameraEntity;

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

    /** The lock (password) button: an encrypted record camera opened without a password. */
    public static boolean canShowLockButton(DHChannel channel, DHDevice device, PlayCamera camera) {
        return camera instanceof CameraEntity && ((CameraEntity) camera).isEncrypt()
                && TextUtils.isEmpty(((CameraEntity) camera).getPassword());
    }
}
