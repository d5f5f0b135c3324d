/*
 * Draws a spinner of twelve rounded bars arranged around the centre, with opacity rising from bar
 * to bar. The whole figure turns in 30-degree jumps driven by an endlessly repeating
 * ValueAnimator. The animator's listener writes angle and invalidates the drawable, and draw reads
 * angle on each frame. start and stop act only when the running state actually changes.
 */
package app.ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

public class LoadingSpinnerDrawable extends Drawable implements Animatable {

    private Path path;
    private Paint paint;
    private int angle = 0;
    private ValueAnimator animator;

    public LoadingSpinnerDrawable() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
        initAnimator();
    }

    private void initAnimator() {
        // This gives 119 steps of 30 degrees over 10 seconds, roughly one every 84 ms. Because
        // 3600 is a whole number of turns, restarting at 30 continues the step sequence without a
        // visible jump.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Integer division floors the value, so 95 gives an angle of 90 and 119 gives 90.
                int value = (int) animation.getAnimatedValue();

                // snap the rotation to whole 30-degree steps
                angle = (value / 30) * 30;
                invalidateSelf();
            }
        });
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void setSpinnerColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();

        canvas.save();
        canvas.rotate(angle, w / 2, h / 2);

        // Bar half-thickness is a twentieth of the width, at least 1 pixel. For example, width 100
        // gives round 5, so each bar runs from x 70 to 100 at the vertical centre.
        int round = Math.max(1, w / 20);
        for (int i = 0; i < 12; i++) {
            path.reset();
            path.addCircle(w - round, h / 2, round, Path.Direction.CW);
            path.addRect(w - round * 5, h / 2 - round, w - round, h / 2 + round, Path.Direction.CW);
            path.addCircle(w - round * 5, h / 2, round, Path.Direction.CW);
            // Alpha rises by 17 per bar from 85, so each later bar is drawn more opaque than the
            // one before.
            paint.setAlpha((5 + i) * 17);
            // Rotations accumulate, so bar i lands (i+1)*30 degrees past angle, and the twelve
            // bars fill the full circle.
            canvas.rotate(30, w / 2, h / 2);
            canvas.drawPath(path, paint);
        }

        // Undoes the rotations so later drawing on the same canvas is unaffected.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The bars are partly transparent and leave most of the bounds empty.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard keeps a repeated start from restarting the animation at its first value.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // cancel leaves angle at its current step instead of jumping to the end value.
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

}
