package com.lc.lib.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie 动画控件，供布局中按主题色播放动画使用。
 */
public class CustomColorLottieView extends LottieAnimationView {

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
}
