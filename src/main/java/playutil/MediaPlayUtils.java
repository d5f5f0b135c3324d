package playutil;

import android.content.Context;
import android.media.MediaActionSound;

import storage.PreferenceStore;

/** The live page's shutter sound and the settings it keeps per channel. */
public final class MediaPlayUtils {
    private static final MediaActionSound CAPTURE_SOUND = new MediaActionSound();

    private MediaPlayUtils() {
    }

    public static void playCaptureSound(Context context) {
        CAPTURE_SOUND.play(MediaActionSound.SHUTTER_CLICK);
    }

    /** A channel's setting (such as its definition) kept under the key, the device and the channel. */
    public static void saveChannelSetting(String key, String deviceId, String channelId, String value) {
        PreferenceStore.getInstance().putString(key + "_" + deviceId + "_" + channelId, value);
    }
}
