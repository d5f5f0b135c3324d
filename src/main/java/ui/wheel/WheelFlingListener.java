/*
 * Gesture listener that passes a fling's vertical speed to the wheel view it was built with.
 */
package ui.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mm.lc.media.preview.ui.wheelview.WheelView;

/**
 * {@link android.view.GestureDetector.OnGestureListener}，滑轮滑动回调监听器
 */

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Only velocityY is used; returning true tells GestureDetector that the fling was handled.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }

}
