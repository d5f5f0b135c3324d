package com.lc.rn.lottie;

import android.media.ImageReader;

/**
 * Listens to the camera's still images, its state and its preview size.
 */
public abstract class ImageListener implements ImageReader.OnImageAvailableListener {

    public void onStateChanged(int state) {
    }

    public void onSizeChanged(int width, int height) {
    }

    /**
     * scaleX is the view's aspect ratio over the (portrait-turned) preview's; previewSize reads "WxH".
     */
    public void onPreviewRatioReady(double scaleX, String previewSize, int width, int height) {
    }
}
