/*
 * Shows a notice that Back cannot close; its only button dismisses the dialog and then runs
 * onConfirm.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.R

/** 与设备的心跳连续失败：提示后由 onConfirm 离开当前页 */
object HeartbeatFailDialog {
    fun show(activity: FragmentActivity, onConfirm: () -> Unit) {
        DialogBuilder(activity).apply {
            setTitle(R.string.common_notice)
            setMessage(R.string.add_device_heartbeat_fail)
            // If this were true, Back would close the notice without onConfirm ever running.
            setCancelable(false)
            setPositiveButton(R.string.common_confirm) { dialog, _ ->
                dialog.dismiss()
                onConfirm()
            }
        }.show()
    }
}
