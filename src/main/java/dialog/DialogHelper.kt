package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo

/**
 * Shows the common dialog from Java: the setup gets the builder and ends with return null.
 */
object DialogHelper {
    @JvmStatic
    fun show(activity: FragmentActivity?, setup: (CommonDialogBuilder) -> Unit): MiddleCommonDialog? {
        if (activity == null || activity.isFinishing) return null
        return CommonDialogBuilder().also(setup).show(activity)
    }

    @JvmStatic
    fun createButton(text: String, listener: ((BaseDialogFragment) -> Unit)?): CommonDialogBtnInfo =
        CommonDialogBtnInfo.create(text, listener)
}
