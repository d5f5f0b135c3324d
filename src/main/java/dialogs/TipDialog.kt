/*
 * Shows a titled notice with one button that only closes it.
 */
package dialogs

import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.R
import dialog.DialogBuilder

/** 配网时关于 Wi-Fi 密码的提示 */
class TipDialog(activity: FragmentActivity) : PromptDialog {
    private val builder = DialogBuilder(activity)

    fun show() {
        builder.setTitle(R.string.common_notice)
        builder.setMessage(R.string.device_add_tip_about_wifi_pwd)
        builder.setPositiveButton(R.string.common_got_it) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Closes the dialog through the builder that show used, so callers can close it without the
     * button.
     */
    override fun dismiss() = builder.dismiss()
}
