package com.mm.lc.baseplaymodule.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 横屏时播放页右侧的业务菜单容器：收起时整体移出屏幕右侧，并把右边距变化通知给播放区域
 */
class PlayMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SlideListener {
        fun onSlideChanged(rightMargin: Int, scale: Boolean)
    }

    /**
     * 菜单关闭回调，实现其一即可
     */
    interface MenuCloseListener {
        fun onMenuClose() {
            onMenuClosed()
        }

        fun onMenuClosed() {
        }
    }

    private var slideListener: SlideListener? = null
    private var scaleEnabled = true
    private var menuOpen = false

    /** 菜单是否已滑出 */
    fun isOpen(): Boolean = menuOpen

    fun setOpen(isOpen: Boolean) {
        menuOpen = isOpen
    }

    fun setMenuListener(listener: SlideListener?) {
        slideListener = listener
    }

    fun setScaleEnabled(scale: Boolean) {
        scaleEnabled = scale
    }

    /**
     * 收起菜单：右边距设为负的菜单宽度，播放区域随之铺满
     */
    fun hideMenu() {
        menuOpen = false
        setRightMargin(-width)
    }

    /**
     * 滑出菜单：右边距归零
     */
    fun showMenu() {
        visibility = VISIBLE
        menuOpen = true
        setRightMargin(0)
    }

    fun close() {
        hideMenu()
    }

    private fun setRightMargin(rightMargin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.rightMargin = rightMargin
            layoutParams = it
        }
        slideListener?.onSlideChanged(rightMargin, scaleEnabled)
    }

    fun release() {
        slideListener = null
    }

    // live lock fragment
    fun reset() = hideMenu()
}
