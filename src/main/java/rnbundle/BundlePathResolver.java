/*
 * Returns a path string for a module key, choosing a file on disk over the packaged asset.
 */
package rnbundle;

import android.content.Context;

import java.io.File;

/**
 * RN 模块的 bundle 位置：已下载解压的在 files/rn/模块名/index.android.bundle，否则用安装包自带的（assets://）。
 */
public final class BundlePathResolver {
    private BundlePathResolver() {
    }

    public static String getBundlePath(String moduleKey, Context context) {
        File downloaded = new File(context.getFilesDir(), "rn" + File.separator + moduleKey + File.separator + "index.android.bundle");
        // isFile is false for both a missing path and a directory, and either falls back to the
        // packaged bundle.
        if (downloaded.isFile()) {
            return downloaded.getPath();
        }
        return "assets://" + moduleKey + ".android.bundle";
    }
}
