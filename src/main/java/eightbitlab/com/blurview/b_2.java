package eightbitlab.com.blurview;

import android.graphics.Canvas;

import blur.BlurConfigurer;

/**
 * Implemented by a_2, which blurs, and by d_2, which does nothing.
 */
interface b_2 extends BlurConfigurer {
    void destroy();

    boolean draw(Canvas canvas);

    void a();
}
