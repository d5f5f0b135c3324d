/*
 * Runs the caller's block on a fresh Spec, then passes its title, message, cancelable flag and
 * buttons to dialog.DialogHelper.show.
 */
package app.dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo

/**
 * The common dialog for callers that set its title and message as properties.
 */
object DialogHelper {

    /**
     * Defaults are no title or message, cancelable, and no buttons; buttons is set only through
     * buttons().
     */
    class Spec {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var cancelable = true
        internal var buttons: List<CommonDialogBtnInfo> = emptyList()

        fun buttons(buttons: List<CommonDialogBtnInfo>) {
            this.buttons = buttons
        }
    }

    @JvmStatic
    fun showDialog(activity: FragmentActivity?, block: Spec.() -> Unit): MiddleCommonDialog? {
        val spec = Spec().apply(block)
        return dialog.DialogHelper.show(activity) {
            it.setTitle(spec.title).setMessage(spec.message).setCancelable(spec.cancelable).setButtons(spec.buttons)
        }
    }
}
