/*
 * A FrameLayout whose JvmOverloads constructors let it be built from code or inflated from XML,
 * declaring a listener type with no methods and a click callback that receives the tapped view.
 */
package com.lc.lib.ui.widget.imageslider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 可左右滑动浏览多张图片的控件。
 */
class ImageSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 滑动浏览过程的监听 */
    interface SliderListener

    /** 点击某张图片 */
    interface OnItemClickListener {
        fun onItemClick(view: View)
    }
}
