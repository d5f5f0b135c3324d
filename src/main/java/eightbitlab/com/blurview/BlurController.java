package eightbitlab.com.blurview;

import android.graphics.Canvas;

import blur.BlurConfigurer;

/**
 * Implemented by BlockingBlurController, which blurs, and by NoOpController, which does nothing.
 */
interface BlurController extends BlurConfigurer {
    void destroy();

    boolean draw(Canvas canvas);

    void updateBlurViewSize();
}
