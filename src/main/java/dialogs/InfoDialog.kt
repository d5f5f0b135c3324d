/*
 * Shows a titled notice with one confirm button, which dismisses it and reports button 0 to the
 * activity if that activity is a BaseViewModelActivity.
 */
package dialogs

import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import dialog.DialogBuilder

/**
 * 配网保连时 Wi-Fi 密码错误的提示；确认（按钮 0）交给页面的 onDialogButtonClick。
 */
class InfoDialog(private val activity: FragmentActivity) : PromptDialog {
    private val builder = DialogBuilder(activity)

    fun show() {
        builder.setTitle(R.string.common_notice)
        builder.setMessage(R.string.add_device_wifi_password_wrong)
        // A tap dismisses the dialog first; an activity of any other type gets no report.
        builder.setPositiveButton(R.string.common_confirm) { dialog, _ ->
            dialog.dismiss()
            (activity as? BaseViewModelActivity<*>)?.onDialogButtonClick(0)
        }
        builder.show()
    }

    override fun dismiss() = builder.dismiss()
}
