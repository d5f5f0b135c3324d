// Universal Image Loader's disk cache helper under its name before 1.9 (DiscCacheUtils): the served 1.9.5 names
// it DiskCacheUtils; this hands on to it.
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

public final class DiscCacheUtils {
    private DiscCacheUtils() {
    }

    public static boolean removeFromCache(String imageUri, DiskCache diskCache) {
        return DiskCacheUtils.removeFromCache(imageUri, diskCache);
    }
}
