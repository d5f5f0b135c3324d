package rnfile;

import android.content.Context;

import java.io.File;

/**
 * Files of React Native bundles, kept under the app's files folder.
 */
public class BundleFileUtils {

    /**
     * Deletes the file or folder at the path under the app's files folder, with all it holds.
     */
    public static boolean delete(String path, Context context) {
        return deleteFile(new File(context.getFilesDir(), path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
