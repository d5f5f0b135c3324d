package rnfile;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * Deletes the stored bundle files of one React Native module: the downloaded and the unpacked ones.
 */
public class BundleCacheCleaner {

    /** Deletes the module's files, then runs the callback (if any). */
    public static void clean(String packageName, Runnable onCleaned) {
        Context context = AppContextHolder.getApplicationContext();
        if (context != null) {
            BundleFileUtils.delete("LCHG_XAPP/" + packageName, context);
            BundleFileUtils.delete("LCHG_XAPPunpack" + packageName, context);
        }
        if (onCleaned != null) {
            onCleaned.run();
        }
    }
}
