package eightbitlab.com.blurview;

import android.graphics.Bitmap;

import blur.BlurAlgorithm;

/**
 * The blur until one is set: it leaves the captured bitmap as it is.
 */
final class NoOpBlurAlgorithm implements BlurAlgorithm {
    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return bitmap;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
