package eightbitlab.com.blurview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import blur.BlurAlgorithm;
import blur.BlurConfigurer;

/**
 * No-op implementation. Setters return this so chained configuration still works, and draw returns
 * true, as BlockingBlurController does for any canvas that is not a BlurCanvas.
 */
class NoOpController implements BlurController {
    @Override
    public void updateBlurViewSize() {}

    @Override
    public BlurConfigurer setBlurRadius(float blurRadius) {
        return this;
    }

    @Override
    public BlurConfigurer setOverlayColor(int color) {
        return this;
    }

    @Override
    public BlurConfigurer setBlurStrategy(BlurAlgorithm blurAlgorithm) {
        return this;
    }

    @Override
    public BlurConfigurer setBlurAutoUpdate(boolean autoUpdate) {
        return this;
    }

    @Override
    public BlurConfigurer setOverlayDrawable(@Nullable Drawable drawable) {
        return this;
    }

    @Override
    public BlurConfigurer setUseRootView(boolean boolValue) {
        return this;
    }

    @Override
    public void destroy() {}

    @Override
    public boolean draw(Canvas canvas) {
        return true;
    }
}
