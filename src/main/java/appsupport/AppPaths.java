package appsupport;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * The app's folders: its private data, cache, temp and files folders and its external folders.
 */
public final class AppPaths {
    private AppPaths() {
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    public static String getDataDir() {
        return context().getApplicationInfo().dataDir;
    }

    public static String getCacheDir() {
        return context().getCacheDir().getAbsolutePath();
    }

    public static String getTempDir() {
        File temp = new File(context().getCacheDir(), "temp");
        temp.mkdirs();
        return temp.getAbsolutePath();
    }

    public static String getFilesDir() {
        return context().getFilesDir().getAbsolutePath();
    }

    public static String getExternalDir() {
        File external = context().getExternalFilesDir(null);
        return external != null ? external.getAbsolutePath() : getFilesDir();
    }

    public static String getSdCardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
