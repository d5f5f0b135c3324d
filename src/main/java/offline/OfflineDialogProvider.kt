/*
 * Shows the device-offline notice as a middle common dialog with one button. Pressing it dismisses
 * the dialog and then runs the caller's callback. One shared instance is reached through get().
 */
package offline

import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.mm.lc.media.preview.R
import dialog.showMiddleCommonDialog

/**
 * 设备离线的提示框：告知设备离线，点“知道了”后回调。
 */
class OfflineDialogProvider private constructor() {
    fun showOfflineDialog(pid: String, did: String, cid: String, activity: FragmentActivity, onConfirm: () -> Unit) {
        activity.showMiddleCommonDialog {
            setTitle(AppContextHolder.getString(R.string.common_notice))
            setMessage(AppContextHolder.getString(R.string.play_module_device_offline_tips))
            setButtons(listOf(CommonDialogBtnInfo.create(AppContextHolder.getString(R.string.common_i_know)) { dialog ->
                dialog.dismiss()
                // onConfirm runs after dismiss, so the callback finds the dialog already closed.
                onConfirm()
            }))
        }
    }

    companion object {
        private val instance = OfflineDialogProvider()

        @JvmStatic
        fun get(): OfflineDialogProvider = instance
    }
}
