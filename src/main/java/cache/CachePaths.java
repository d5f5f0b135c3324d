package cache;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Directories under the app's cache directory that hold exception reports, GPS error logs and
 * the app log; each is created on first request.
 */
public final class CachePaths {
    private CachePaths() {
    }

    public static String getExceptionCachePath() {
        return dir("exception");
    }

    public static String getGpsErrorLogCachePath() {
        return dir("gps_error_log");
    }

    public static String getLogCachePath() {
        return dir("log");
    }

    private static String dir(String name) {
        File dir = new File(AppContextHolder.getAppContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
