/*
 * Local screenshot and video files: their folders under the app's storage, their base names, times
 * and durations. It also keeps a per-user flag in preferences that tells whether the files are
 * synced into the my-files database.
 */
package mediafiles;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

import appcontext.AppContextHolder;
import storage.PreferenceStore;

/**
 * 本地截图和录像文件：所在目录、文件名、时间和时长，以及它们是否已同步进我的文件数据库（按用户记）。
 */
public final class MediaFileHelper {
    /**
     * The key is this prefix plus the user id, so user 42 gives MY_FILE_DB_UPDATED_42.
     */
    private static final String KEY_DB_UPDATED = "MY_FILE_DB_UPDATED_";

    private MediaFileHelper() {
    }

    public static boolean isMyFileDbUpdated(long userId) {
        return PreferenceStore.getInstance().getBoolean(KEY_DB_UPDATED + userId, false);
    }

    public static void setMyFileDbUpdated(long userId, boolean updated) {
        PreferenceStore.getInstance().putBoolean(KEY_DB_UPDATED + userId, updated);
    }

    public static String getImageDir() {
        return mediaDir("image");
    }

    public static String getVideoDir() {
        return mediaDir("video");
    }

    private static String mediaDir(String name) {
        Context context = AppContextHolder.getContext();
        File root = context.getExternalFilesDir(null);
        // External app storage can be unavailable (null), so the internal files folder is the
        // fallback. The path ends with a separator so that a file name can be appended.
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, name).getPath() + File.separator;
    }

    public static String getImageName(String path) {
        return baseName(path);
    }

    public static String getVideoName(String path) {
        return baseName(path);
    }

    private static String baseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped: a.b.jpg gives a.b. A leading dot is kept, so
        // .nomedia stays whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** 文件的修改时间（毫秒）。 */
    public static String getFileTime(String path) {
        // A missing file gives 0.
        return String.valueOf(new File(path).lastModified());
    }

    /** 录像时长（秒），读不出时为 0。 */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Milliseconds are truncated to whole seconds: 12999 gives 12.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Release failures are swallowed so that the duration already chosen is still
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
