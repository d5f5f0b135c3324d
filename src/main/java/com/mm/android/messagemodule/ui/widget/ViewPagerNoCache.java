package com.mm.android.messagemodule.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 告警消息按天翻页的 ViewPager：可关闭手势滑动（只由日期条切换）和切换动画。
 */
public class ViewPagerNoCache extends ViewPager {

    private boolean noScroll = false;
    private boolean smoothScroll = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * 切到第 index 页；smooth 只在允许切换动画时生效。
     */
    public void setCurrentPage(int index, boolean smooth) {
        super.setCurrentItem(index, smooth && smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
