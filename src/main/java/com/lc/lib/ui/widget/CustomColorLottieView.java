package com.lc.lib.ui.widget;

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
}
