/*
 * Timer task that moves a wheel view by one step on each run. It shifts the total scroll by the
 * speed divided by 100, holds the scroll at either end when looping is off, and lowers the speed
 * by 20 each run. Each step sends message 1000 to the wheel's handler; stopping calls cancelScroll
 * and sends 2000.
 */
package ui.wheel;

import com.mm.lc.media.preview.ui.wheelview.WheelView;

import java.util.TimerTask;

/**
 * {@link TimerTask}，滑轮滚动任务
 */

public final class WheelScrollTask extends TimerTask {

    private final WheelView wheelView;
    private final float velocityY;
    /**
     * Integer.MAX_VALUE means the speed has not been clamped yet; the first run replaces it.
     */
    private float curVelocityY;

    public WheelScrollTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        curVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // on the first run, clamp the fling speed to +/-2000
        if(curVelocityY == Integer.MAX_VALUE) {
            curVelocityY = Math.abs(velocityY) > 2000F ?
                    (velocityY > 0 ? 2000F : -2000F) : velocityY;
        }
        // Speeds from -20 to 20 end the scroll: 30 drops to 10 after one run, so the second run
        // stops.
        if(Math.abs(curVelocityY) >= 0F && Math.abs(curVelocityY) <= 20F) {
            wheelView.cancelScroll();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }

        // Integer division: a speed of 2000 moves 20 units per run, and any speed below 100 moves
        // 0.
        int dy = (int)(curVelocityY / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);

        // without looping, bounce back once the scroll passes either end
        if(!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = - wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;

            // Example: item height 50 and initial position 2 give top -100. A total of -85 with dy
            // 10 becomes -95, and -95 minus 12.5 is below -100, so top becomes -85 and the check
            // below sets the scroll back to -85.
            if((double) wheelView.getTotalScrollY() - itemHeight * 0.25D < top) {
                top = wheelView.getTotalScrollY() + dy;
            } else if((double) wheelView.getTotalScrollY() + itemHeight * 0.25D > bottom) {
                bottom = wheelView.getTotalScrollY() + dy;
            }

            if(wheelView.getTotalScrollY() <= top) {
                // 40 minus the 20 taken off below leaves 20, so the next run ends the scroll.
                curVelocityY = 40F;
                wheelView.setTotalScrollY((int)top);
            } else if(wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int)bottom);
                curVelocityY = -40F;
            }
        }

        // slow down towards zero
        if(curVelocityY < 0F) {
            curVelocityY += 20F;
        } else {
            curVelocityY -= 20F;
        }

        wheelView.getHandler().sendEmptyMessage(1000);
    }

}
