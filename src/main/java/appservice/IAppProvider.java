package appservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import app.lifecycle.Plugin;
import client.ClientParams;

/**
 * The app shell's services for the modules: its folders and paths, its language, its database and
 * the way back to the main screen.
 */
public interface IAppProvider extends Plugin {
    String getDataPath();

    String buildPathWithIndex(String key, int index);

    String getUrlByIndex(String key, int index);

    String getCachePath();

    String getTempPath();

    Intent createQuickViewIntent(Context context);

    String[] splitPaths(String paths);

    String getDeviceInfo();

    void openAlbumActivity(Activity activity, boolean extra);

    int getResourceValue(int id);

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    void openMainActivity(Context context);

    String getFilesPath();

    String getFileUri(String path, String filename);

    String getAppLanguage();

    /** The signed-in user's part of the keys of per-user caches. */
    String getUserCacheKey();

    String getAppDataDir();

    void openMainActivityForTab(Context context, int index);

    String getFileName(String path);

    String getExternalPath();

    String getSdCardPath();

    void setAppFlag(Context context, boolean visible);

    /** The id this phone's app has on the cloud. */
    default String getClientId() {
        return ClientParams.getClientId();
    }

    /** The phone's time zone id, as the device settings send it. */
    default String getTimeZoneId() {
        return java.util.TimeZone.getDefault().getID();
    }

    /** The default cover URL the app shows for a device channel. */
    default String getChannelCoverUrl(String deviceId, String channelId) {
        com.mm.android.unifiedapimodule.entity.device.DHChannel channel = app.provider.ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        return channel != null ? channel.getPicUrl() : null;
    }

    /** A channel's cover as the home list shows it (the device cache manager's cover provider). */
    default String getPicUrl(String deviceId, String channelId) {
        for (com.lc.lib.entity.HomeDeviceInfo device : new java.util.ArrayList<>(app.home.HomeDeviceRepository.INSTANCE.getHomeDeviceList())) {
            if (device != null && android.text.TextUtils.equals(deviceId, device.getDeviceId()) && device.getChannelList() != null) {
                for (com.lc.lib.entity.HomeChannelInfo channel : device.getChannelList()) {
                    if (android.text.TextUtils.equals(channelId, channel.getChannelId())) {
                        return channel.getPicUrl();
                    }
                }
            }
        }
        return null;
    }

    /** The local cover file of a channel: none is kept in this build (covers come from the cloud). */
    default String getCoverPath(String deviceId, int channelId) {
        return "";
    }

    /** Leaves the add-device flow: its host page closes. */
    default void exitAddFlow(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** A local recording of a device's window: its video file and cover, in the local files' folder. */
    default String[] createRecordPaths(String deviceSn) {
        return app.mine.filemanager.FileManagerHolder.Accessor.markDeviceAction(deviceSn, "",
                com.android.lc.file.entity.FileSourceEnum.SOURCE_LOCAL.getSource(), System.currentTimeMillis());
    }

    /** A snapshot of a device's window: a picture in the local files' folder. */
    default String getSnapshotPath(String deviceSn) {
        return createRecordPaths(deviceSn)[1];
    }

    /** The name a finished recording keeps: its length in seconds is added to the name it was recorded under. */
    default String getRecordFilePath(String recordPath, int seconds) {
        String path = recordPath == null ? createRecordPaths("")[0] : recordPath;
        return path.replace(".mp4", "_" + seconds + ".mp4");
    }

    /** The play page's window went into (or out of) the floating window; the app keeps nothing of it. */
    default void notifyPlayWindow(Activity activity, boolean floating) {
    }

    // live preview page
    /** The key a channel's cover picture is cached under (the image loader's caches, its time in the preferences). */
    default String getCoverCacheKey(String deviceId, String channelId) {
        return "cover_" + deviceId + "_" + channelId;
    }

    /** The text of an error code the cloud or a device answered. */
    default String getErrorMessage(int code) {
        return errors.ErrorMessages.getErrorMessage(code);
    }

    /** The screen stays on while the page plays (or may go off). */
    default void setKeepScreenOn(androidx.fragment.app.FragmentActivity activity, boolean keepOn) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
