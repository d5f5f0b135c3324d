/*
 * Holds no clock: update formats the seconds it is given (for example, 125 shows as 02:05) and
 * does nothing while no view is bound.
 */
package com.media.lcmediauicomponent.bus_package

import android.widget.TextView
import java.util.Locale

/**
 * 对讲时长：把对讲已进行的秒数以 mm:ss 显示在绑定的文本上。
 */
class TalkDurationTimer {
    private var durationView: TextView? = null

    fun bindView(view: TextView) {
        durationView = view
    }

    fun update(seconds: Int) {
        durationView?.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    fun release() {
        durationView = null
    }
}
