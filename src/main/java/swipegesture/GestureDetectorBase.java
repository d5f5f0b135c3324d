/*
 * Moves a recognizer's state one way only: 0 to 2 on begin, 2 to 4 on activate, and 2 or 4 to 5 or
 * 1 on end or fail. Any other call leaves the state alone. Subclasses handle touches and the two
 * cancellations.
 */
package swipegesture;

import android.view.MotionEvent;

/**
 * 手势识别基类: 0 未定, 1 失败, 2 已开始, 4 已生效, 5 已结束。
 */
public abstract class GestureDetectorBase<T extends GestureDetectorBase<T>> {

    private int state = 0;

    public int getState() {
        return state;
    }

    protected void begin() {
        if (state == 0) {
            state = 2;
        }
    }

    protected void activate() {
        if (state == 2) {
            state = 4;
            cancelLongPress();
        }
    }

    /**
     * Nothing here moves 5 or 1 back to 0, so each cancellation runs at most once per recognizer.
     */
    protected void end() {
        if (state == 2 || state == 4) {
            state = 5;
            cancelPendingCallbacks();
        }
    }

    protected void fail() {
        if (state == 2 || state == 4) {
            state = 1;
            cancelPendingCallbacks();
        }
    }

    protected abstract void handleTouch(MotionEvent event);

    protected abstract void cancelLongPress();

    protected abstract void cancelPendingCallbacks();
}
