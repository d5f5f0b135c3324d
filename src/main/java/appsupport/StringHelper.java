package appsupport;

import android.text.TextUtils;

import java.io.File;

/**
 * Path and list strings of the app shell.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** Joins a folder and a name with one separator. */
    public static String buildPath(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return name;
        }
        return path.endsWith(File.separator) ? path + name : path + File.separator + name;
    }

    /** Splits a list of paths or URLs separated by ',' or ';'. */
    public static String[] split(String paths) {
        if (TextUtils.isEmpty(paths)) {
            return new String[0];
        }
        return paths.split("[,;]");
    }

    /** The index-th entry of a list of URLs, or "" when there is none. */
    public static String getIndexedUrl(String urls, int index) {
        String[] all = split(urls);
        return index >= 0 && index < all.length ? all[index].trim() : "";
    }

    /** The last part of a path. */
    public static String fileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
