package commondialog

import com.lc.base.BaseMessageDialog
import uicontract.DialogResult

/**
 * A common dialog's button with its text; a tap hands the dialog to the handler (if any), then the
 * dialog closes.
 */
object DialogButtonFactory {
    @JvmStatic
    fun create(text: String, onClick: ((DialogResult?) -> Unit)?): BaseMessageDialog.DialogButton =
        object : BaseMessageDialog.TextButton(text) {
            override fun canClick(dialogResult: DialogResult?): Boolean {
                onClick?.invoke(dialogResult)
                return true
            }
        }
}
