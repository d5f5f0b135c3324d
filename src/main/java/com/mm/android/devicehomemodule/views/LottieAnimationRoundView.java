/*
 * Clips a Lottie animation to a rounded rectangle before it draws. onLayout caches the view's size
 * in width and height, and each onDraw builds a path from those cached values, clips the canvas to
 * it, then lets the parent draw inside the clip.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import screen.ScreenUtils;

public class LottieAnimationRoundView extends LottieAnimationView {

    Context context;
    /**
     * These stay 0 until the first layout, so a draw before then skips the clip.
     */
    float width = 0, height = 0;

    public LottieAnimationRoundView(Context context) {
        this(context, null);
    }

    public LottieAnimationRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationRoundView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip the drawing area to a rectangle with 15dp rounded corners
        int roundValue = 15;
        roundValue = ScreenUtils.dp2px(context, roundValue);
        // The clip is applied only when both sides leave room for two corners; otherwise the view
        // draws with square corners. Example: a 30 px radius on a 200 by 100 view passes, but a
        // 200 by 60 view fails, since 60 is not greater than 60.
        if (width >= roundValue * 2 && height > roundValue * 2) {
            Path path = new Path();
            path.moveTo(roundValue, 0);
            path.lineTo(width - roundValue, 0);
            path.quadTo(width, 0, width, roundValue);
            path.lineTo(width, height - roundValue);

            path.quadTo(width, height, width - roundValue, height);
            path.lineTo(roundValue, height);
            path.quadTo(0, height, 0, height - roundValue);
            path.lineTo(0, roundValue);
            path.quadTo(0, 0, roundValue, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is read after super.onLayout, so the next onDraw uses the new bounds.
        width = getWidth();
        height = getHeight();
    }

}
