package popup

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.media.DeviceChannel
import condition.Condition

/** A popup of the record page's bus for its channel, which may show only while its condition holds. */
class RecordPopup private constructor(
    val activity: FragmentActivity?,
    val channel: DeviceChannel?,
    val condition: Condition?
) : Dismissible {
    private var window: PopupWindow? = null

    override fun dismiss() {
        window?.dismiss()
        window = null
    }

    class Builder(private val activity: FragmentActivity?, private val channel: DeviceChannel?) {
        private var condition: Condition? = null

        fun setListener(condition: Condition): Builder {
            this.condition = condition
            return this
        }

        fun build(): RecordPopup = RecordPopup(activity, channel, condition)
    }
}
