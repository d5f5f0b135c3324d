/*
 * Hidden until showLoading; the progress bar is added once in init, and each show or hide only
 * flips visibility, so repeating a call has no further effect.
 */
package com.mm.android.iotdeviceadd.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/** 列表区的加载中：showLoading 显示转圈，dismissLoading 隐藏 */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context))
        visibility = View.GONE
    }

    fun showLoading() {
        visibility = View.VISIBLE
    }

    fun dismissLoading() {
        visibility = View.GONE
    }

    // home channel items
    /** 多目卡片播放开始到结束时的转圈 */
    fun startLoading() = showLoading()

    fun stopLoading() = dismissLoading()
}
