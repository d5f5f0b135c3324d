/*
 * Keeps speed, security visibility and the battery shortcut as fields and rebuilds the whole text
 * from all three on each refresh.
 */
package app.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lc.lib.entity.ShortCut

/**
 * 播放窗口右上角的码流速度文字；安防信息可见且有电量快捷项时，速度后跟电量快捷项的标题。
 * setSpeed、setSecurityVisible、setBatteryData 只记下数据，refresh 时显示。
 */
class SpeedPowerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var speed: String = ""
    private var securityVisible = false
    private var battery: ShortCut? = null

    /**
     * No refresh here: a new speed appears only on the next refresh, setSecurityVisible or
     * setBatteryData call.
     */
    fun setSpeed(speed: String) {
        this.speed = speed
    }

    fun setSecurityVisible(isVisible: Boolean) {
        securityVisible = isVisible
        refresh()
    }

    fun setBatteryData(shortCut: ShortCut?) {
        battery = shortCut
        refresh()
    }

    fun refresh() {
        val batteryTitle = battery?.title
        // Example: speed "1.2KB/s", security visible and battery title "80%" give "1.2KB/s  80%"
        // with two spaces; a null or empty title, or hidden security info, shows the speed alone.
        text = if (securityVisible && !batteryTitle.isNullOrEmpty()) "$speed  $batteryTitle" else speed
    }
}
