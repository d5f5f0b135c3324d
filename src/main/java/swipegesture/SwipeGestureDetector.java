/*
 * Recognizes a swipe whose start-to-current distance passes a threshold in any direction enabled
 * by a bitmask, with a required finger count. On the first event, while getState() is 0, it
 * records the raw start point, calls begin() and posts a timeout that calls fail(). While the
 * state is 2, each event is checked; a qualifying move cancels the timeout and calls activate()
 * then end(). A finger-up event that does not qualify calls fail().
 */
package swipegesture;

import android.os.Handler;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetectorBase<SwipeGestureDetector> {
    /**
     * 按下后的超时时间
     */
    private long holdTimeout = 800;
    /**
     * 滑动生效距离
     */
    private long swipeThreshold = 160;

    private float startX;

    private float startY;

    /**
     * 方向掩码, 默认右滑
     */
    private int directionMask = 1 << 0;

    private Handler handler;

    /**
     * The highest pointer count seen in the current gesture, reset to 1 on touch down.
     */
    private int maxPointers;

    private int requiredPointers = 1;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            fail();
        }
    };

    @Override
    protected void cancelLongPress() {
        if (handler != null) {
            // Removes every pending message on the handler, not only longPressRunnable;
            // cancelPendingCallbacks below does the same.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void handleTouch(MotionEvent event) {
        int state = getState();

        // state is read once before handling, so the event that starts the gesture is not checked
        // for a swipe in the same call.
        if (state == 0) {
            handleTouchDown(event);
        }
        if (state == 2) {
            // The swipe check uses the pointer maximum from before this event, because the count
            // is updated just after it.
            checkSwipe(event);

            if (event.getPointerCount() > maxPointers) {
                maxPointers = event.getPointerCount();
            }

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                handleTouchUp(event);
            }
        }

    }

    private void handleTouchUp(MotionEvent event) {
        if (!checkSwipe(event)) {
            fail();
        }
    }

    private void handleTouchDown(MotionEvent event) {
        // 初始状态
        startX = event.getRawX();
        startY = event.getRawY();
        begin();

        maxPointers = 1;

        // The handler is created on the first touch down and reused afterwards; when reused,
        // clearing it drops a timeout left from an earlier gesture before the new one is posted.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        handler.postDelayed(longPressRunnable, holdTimeout);
    }

    private boolean checkSwipe(MotionEvent event) {
        // Once any extra finger has been seen, maxPointers stays above requiredPointers for the
        // rest of the gesture. For example, with 1 required, a second finger makes every later
        // check fail.
        if (maxPointers != requiredPointers) {
            return false;
        }

        if ((directionMask & 1) != 0 && (event.getRawX() - startX) > swipeThreshold) {
            handler.removeCallbacksAndMessages(null);
            activate();
            end();
            return true;
        }
        if ((directionMask & 2) != 0 && (startX - event.getRawX()) > swipeThreshold) {
            handler.removeCallbacksAndMessages(null);
            activate();
            end();
            return true;
        }
        // Screen y grows downward, so an upward swipe means startY minus the current y is above
        // the threshold.
        if ((directionMask & 4) != 0 && (startY - event.getRawY()) > swipeThreshold) {
            handler.removeCallbacksAndMessages(null);
            activate();
            end();
            return true;
        }
        if ((directionMask & 8) != 0 && (event.getRawY() - startY) > swipeThreshold) {
            handler.removeCallbacksAndMessages(null);
            activate();
            end();
            return true;
        }
        return false;
    }


    /**
     * 直接设置方向
     *
     * @param directionMask 方向掩码: 1 右, 2 左, 4 上, 8 下
     */
    public void setDirectionMask(int directionMask) {
        this.directionMask = directionMask;
    }

    /**
     * 设置需要按下的手指数
     *
     * @param pointers 手指数
     */
    public void setRequiredPointers(int pointers) {
        requiredPointers = pointers;
    }
}
