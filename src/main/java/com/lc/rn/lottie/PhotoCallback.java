package com.lc.rn.lottie;

/**
 * Receives the path of a photo once it is saved.
 */
public interface PhotoCallback {
    void onPhotoSaved(String path);
}
