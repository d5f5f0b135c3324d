package dialog

import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import uicontract.DialogResult

/**
 * A button of a bottom common dialog: its text and what a tap does with the dialog.
 */
object DialogButtons {
    class DialogButton(val text: String, val action: (BottomCommonDialog) -> Unit)

    /** A common dialog's button: a tap hands the dialog to the handler (the dialog closes after it). */
    fun create(text: String, onClick: ((DialogResult) -> Unit)?): CommonDialogBtnInfo = commondialog.dialogButton(text, onClick)
}
