/*
 * An image view that creates a Rudder with the same context. The owner adds rudderView to a layout
 * itself, and setRudderEnable passes the flag on to that rudder.
 */
package com.media.lcmediauicomponent.view.Function

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.media.lcmediauicomponent.entity.Rudder

/**
 * 功能栏上的双目云台入口：点击展开第二个摇杆（rudderView，由使用方放进自己的容器），
 * 入口与摇杆一同启用或置灰。
 */
class FunctionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    val rudderView: Rudder = Rudder(context)

    fun setRudderEnable(enable: Boolean) {
        rudderView.setRudderEnabled(enable)
    }
}
