package deviceutil;

import android.os.Environment;

/** Where the phone keeps downloaded records: they can be downloaded while its storage is mounted. */
public final class LocalStorageUtils {
    private LocalStorageUtils() {
    }

    public static boolean isDownloadSupported() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
