/*
 * A ViewPager whose swipes can be switched off with setLocked, while code can still change pages.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可锁定的 ViewPager：锁定时不响应左右滑动，只能由代码切页。
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var locked = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked) {
            // Not intercepting while locked leaves touches to the pages themselves.
            return false
        }
        // 缩放手势越界时 ViewPager 会抛 IllegalArgumentException，按未拦截处理
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false while locked means the pager does not take the gesture.
        return !locked && super.onTouchEvent(ev)
    }
}
