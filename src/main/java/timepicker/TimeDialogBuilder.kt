package timepicker

import com.lc.base.view.dialog.TimeSelectDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo

/**
 * Sets up a time picker dialog: its wheels' mode, whether they wrap around, the time it opens on
 * and its buttons (the data).
 */
class TimeDialogBuilder {
    private val dialog = TimeSelectDialog()

    fun setCancelable(cancelable: Boolean) = apply { dialog.isCancelable = cancelable }

    fun setTimeMode(mode: TimeSelectDialog.TimeMode) = apply { dialog.timeMode = mode }

    fun setCyclic(cyclic: Boolean) = apply { dialog.cyclic = cyclic }

    fun setHour(hour: Int) = apply { dialog.time[0] = hour }

    fun setMinute(minute: Int) = apply { dialog.time[1] = minute }

    fun setSecond(second: Int) = apply { dialog.time[2] = second }

    fun setData(items: ArrayList<*>) = apply { dialog.buttons = items.filterIsInstance<CommonDialogBtnInfo>() }

    fun build(): TimeSelectDialog = dialog
}
