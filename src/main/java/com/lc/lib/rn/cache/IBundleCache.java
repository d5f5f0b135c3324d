package com.lc.lib.rn.cache;

/**
 * A React Native bundle kept on disk; its cache info is what the error report records.
 */
public interface IBundleCache {
    Object getCacheInfo();
}
