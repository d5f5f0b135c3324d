package com.lc.lib.rn.react.unpack;

/**
 * Told whether a page's app is ready to run, and from which bundle file.
 */
public interface LoadCallback {
    void onResult(boolean success, String bundlePath);
}
