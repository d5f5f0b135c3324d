/*
 * Decides whether a visible view under a touch point can scroll vertically by descending the view
 * tree. Each finder first tests the current view, then finds the visible child that contains the
 * event's point. It copies the event, shifts the copy into that child's coordinates, recurses into
 * the child and recycles the copy. Only the first child that is hit is followed; sibling children
 * are not tried.
 */
package app.view2;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollTargetFinder {

    //寻找是否有上滑目标
    public static boolean findScrollTargetUp(View target, MotionEvent ev) {
        // True when a visible view can scroll up but not down, which means its content is at the
        // bottom.
        if (!canScrollDown(target) && canScrollUp(target) && target.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (target instanceof ViewGroup && ev != null) {
            ViewGroup container = (ViewGroup) target;
            final int count = container.getChildCount();
            final PointF localPoint = new PointF();
            // Children are scanned from first to last here, while findScrollTargetDown scans from
            // last to first.
            for (int i = 0; i < count; i++) {
                final View child = container.getChildAt(i);
                if (isPointInChild(container, child, ev.getX(), ev.getY(), localPoint)) {
                    MotionEvent myEv = MotionEvent.obtain(ev);
                    myEv.offsetLocation(localPoint.x, localPoint.y);
                    boolean result = findScrollTargetUp(child, myEv);
                    myEv.recycle();
                    return result;
                }
            }
        }

        return false;
    }

    //寻找是否有下滑目标
    public static boolean findScrollTargetDown(View target, MotionEvent ev) {
        // Any visible view on the touch path that can still scroll up makes the answer false at
        // once.
        if ((canScrollUp(target) && target.getVisibility() == View.VISIBLE)) {
            return false;
        }

        if (target instanceof ViewGroup && ev != null) {
            ViewGroup container = (ViewGroup) target;
            final int count = container.getChildCount();
            final PointF localPoint = new PointF();
            for (int i = count; i > 0; i--) {
                final View child = container.getChildAt(i - 1);
                if (isPointInChild(container, child, ev.getX(), ev.getY(), localPoint)) {
                    MotionEvent myEv = MotionEvent.obtain(ev);
                    myEv.offsetLocation(localPoint.x, localPoint.y);
                    boolean result = findScrollTargetDown(child, myEv);
                    myEv.recycle();
                    return result;
                }
            }
        }

        // Reached when no view under the point can scroll up, including a leaf view or a point
        // that hits no child.
        return true;
    }

    public static boolean canScrollDown(View target) {
        return target.canScrollVertically(+1);
    }

    public static boolean findScrollTargetDownChild(View target, MotionEvent event) {
        // True as soon as any visible view on the touch path can scroll further down.
        if (canScrollDown(target) && target.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (target instanceof ViewGroup && null != event) {
            ViewGroup viewGroup = (ViewGroup) target;
            final int childCount = viewGroup.getChildCount();
            final PointF childPt = new PointF();
            for (int i = 0; i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                if (isPointInChild(viewGroup, child, event.getX(), event.getY(), childPt)) {
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    motionEvent.offsetLocation(childPt.x, childPt.y);
                    boolean result = findScrollTargetDownChild(child, motionEvent);
                    motionEvent.recycle();
                    return result;
                }
            }
        }
        return false;
    }

    public static boolean canScrollUp(View target) {
        return target.canScrollVertically(-1);
    }

    public static boolean isPointInChild(ViewGroup viewGroup, View child, float x, float y, PointF pointF) {
        if (child.getVisibility() != View.VISIBLE) return false;

        final float localX = x;
        final float localY = y;
        final float[] localPts = {localX, localY};
        offsetPointToChild(viewGroup, child, localPts);
        final boolean isInView = isPointInView(child, localPts[0], localPts[1], 0);

        if (isInView && pointF != null) {
            // Stores the shift from parent coordinates to child coordinates, which equals scrollX
            // minus left. For example, with scrollX 0, left 100 and x 150, localX is 50 and the
            // stored offset is -100.
            pointF.set(localPts[0] - x, localPts[1] - y);
        }
        return isInView;
    }

    /**
     * 判断点击位置是否在view上
     *
     * @param view                点击view
     * @param localX              x坐标
     * @param localY              y坐标
     * @param additionalTouchSlop 滑动误差值
     * @return true 在view上
     */
    public static boolean isPointInView(View view, float localX, float localY, float additionalTouchSlop) {
        float left = -additionalTouchSlop;
        float top = -additionalTouchSlop;
        float right = view.getWidth() + additionalTouchSlop;
        float bottom = view.getHeight() + additionalTouchSlop;
        // The range is half-open. With slop 0, a view 100 wide accepts x from 0 up to 99.99 but
        // not 100.
        return localX >= left && localY >= top && localX < right && localY < bottom;
    }

    /**
     * Changes pts in place, adding the parent's scroll and subtracting the child's left and top
     * edges.
     */
    public static void offsetPointToChild(ViewGroup viewGroup, View target, float[] pts) {
        final float[] localPts = pts;
        localPts[0] += viewGroup.getScrollX() - target.getLeft();
        localPts[1] += viewGroup.getScrollY() - target.getTop();
    }
}
