package dialog

import androidx.fragment.app.FragmentActivity
import uicontract.DialogResult

/**
 * The common dialog built by the block (on its builder) and shown over the activity.
 */
object CommonDialogs {
    fun showCommonDialog(activity: FragmentActivity, block: CommonDialogBuilder.() -> Unit) =
        commondialog.showCommonDialog(activity, block)

    /** A button of the dialog: a tap hands the dialog to the handler, then it closes. */
    fun button(text: String, onClick: (DialogResult) -> Unit) = commondialog.dialogButton(text, onClick)
}
