package appsupport;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.host.UserSession;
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

    /** Makes the app's folders that are missing: the temp folder and the files folder's download and log folders. */
    public static void initDirs() {
        new File(getTempDir()).mkdirs();
        new File(getFilesDir(), "download").mkdirs();
        new File(getFilesDir(), "log").mkdirs();
    }

    /** After login: the signed-in user's folder in the files folder. */
    public static void prepare() {
        new File(getFilesDir(), "user_" + UserSession.getInstance().getUserId()).mkdirs();
    }

    /** Whether the app's folders can be written: each one is made if missing and a test file is written there. */
    public static boolean checkStorage() {
        for (String dir : new String[]{getFilesDir(), getCacheDir(), getExternalDir()}) {
            File probe = new File(dir, ".probe");
            try {
                new File(dir).mkdirs();
                if (!probe.createNewFile() && !probe.exists()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            } finally {
                probe.delete();
            }
        }
        return true;
    }
}
