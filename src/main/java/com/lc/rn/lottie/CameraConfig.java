/*
 * Fixed capture settings of 1280 by 720 JPEG with no setters, so every CameraController built from
 * one config previews and shoots at that size.
 */
package com.lc.rn.lottie;

import android.content.Context;
import android.graphics.ImageFormat;

/**
 * Sizes and format the camera previews and takes photos with.
 */
public class CameraConfig {
    private final Context context;
    private int pictureWidth = 1280;
    private int pictureHeight = 720;
    private int pictureFormat = ImageFormat.JPEG;

    public CameraConfig(Context context) {
        // The context is stored as given and is only handed back by getContext.
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public int getPictureFormat() {
        return pictureFormat;
    }
}
