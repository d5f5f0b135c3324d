package com.lc.lib.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Lottie 动画控件，供布局中按主题色播放动画使用。
 */
public class CustomColorLottieView extends LottieAnimationView {

    private int colorRes;

    public CustomColorLottieView(Context context) {
        super(context);
    }

    public CustomColorLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomColorLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the listeners of an earlier play, so that a replay reports its end only once.
     */
    public void u() {
        removeAllAnimatorListeners();
    }

    /**
     * Adds a listener of this play's start, end, cancel and repeat.
     */
    public void e(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }

    /**
     * Plays the animation from its start.
     */
    public void t() {
        playAnimation();
    }

    /**
     * Keeps the colour resource that {@link #applyColor()} paints every layer with.
     */
    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * Paints every layer with the colour set by {@link #setColorRes(int)}; without one the animation keeps its colours.
     */
    public void applyColor() {
        if (colorRes == 0) {
            return;
        }
        ColorFilter filter = new SimpleColorFilter(ContextCompat.getColor(getContext(), colorRes));
        addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(filter));
    }

    /**
     * Stops the animation where it is.
     */
    public void i() {
        cancelAnimation();
    }

    /**
     * Whether the animation is playing.
     */
    public boolean q() {
        return isAnimating();
    }

    /**
     * Whether the animation plays again from its start when it ends.
     */
    public void r(boolean loop) {
        setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }
}
