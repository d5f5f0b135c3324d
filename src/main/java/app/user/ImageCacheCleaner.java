/*
 * Deletes each file directly in the loader's disk cache folder except the files the cache maps the
 * kept URLs to. Folders inside it are left alone, and with no kept URLs every file goes.
 */
package app.user;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Clears an image loader's disk cache except the files cached for the given image URLs.
 */
public final class ImageCacheCleaner {

    private ImageCacheCleaner() {
    }

    public static void clearDiskCacheButAppoint(ImageLoader imageLoader, String... keptUrls) {
        DiskCache diskCache = imageLoader.getDiskCache();
        Set<File> kept = new HashSet<>();
        for (String url : keptUrls) {
            File file = diskCache.get(url);
            if (file != null) {
                // Comparing absolute paths on both sides lets the kept check match however the
                // cache and listFiles form their paths.
                kept.add(file.getAbsoluteFile());
            }
        }
        File[] files = diskCache.getDirectory() == null ? null : diskCache.getDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !kept.contains(file.getAbsoluteFile())) {
                file.delete();
            }
        }
    }
}
