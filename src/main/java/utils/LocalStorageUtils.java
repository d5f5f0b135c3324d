package utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import Fk.LocalConfig;
import storage.PreferenceStore;

/**
 * What the app keeps about this install and build: the build type ("log" for the inner test build,
 * which writes logs), the install's own id, made once and kept, and whether the phone runs HarmonyOS.
 */
public final class LocalStorageUtils {
    private static final String KEY_UUID = "LOCAL_INSTALL_UUID";

    private LocalStorageUtils() {
    }

    public static String getBuildType(Context context) {
        return LocalConfig.provider.isLogEnabled() ? "log" : "release";
    }

    public static synchronized String getUuid() {
        String uuid = PreferenceStore.getInstance().getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceStore.getInstance().putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    /** Whether this build offers the cloud storage service (the devices' stored records and their rights). */
    public static boolean isEnabled() {
        return LocalConfig.provider.get().isCloudEnabled();
    }

    /** The channel settings page's name for isEnabled. */
    public static boolean isAvailable() {
        return isEnabled();
    }

    /** The record list's name for isEnabled: without the service it has only the device's records to show. */
    public static boolean isSupported() {
        return isEnabled();
    }

    /** Whether the cached channel offers the cloud storage service (its CloudStorage ability). */
    public static boolean isChannelEnabled(String productId, String deviceId, String channelId) {
        com.lc.device.model.BasicChannelInfo channel = com.lc.device.manager.BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId);
        return channel != null && java.util.Arrays.asList(channel.getChannelRefs().split(",")).contains("CloudStorage");
    }

    /** HarmonyOS phones carry Huawei's BuildEx class whose OS brand is "harmony". */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The app is too old for the device being added: its page in the app store, to update it. */
    public static void gotoUpgrade(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The app's own hidden strings are not decoded in this build (the project decodes none of them):
     * the text comes back as it was given.
     */
    public static String decode(String text) {
        return text;
    }
}
