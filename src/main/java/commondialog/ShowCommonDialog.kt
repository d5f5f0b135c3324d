package commondialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import dialog.CommonDialogBuilder
import uicontract.DialogResult

/**
 * Builds a common dialog with the block and shows it on the activity.
 */
fun showCommonDialog(activity: FragmentActivity, block: CommonDialogBuilder.() -> Unit) {
    val builder = CommonDialogBuilder()
    builder.block()
    builder.show(activity)
}

/**
 * The same, shown on this activity.
 */
@JvmName("showCommonDialogOn")
fun FragmentActivity.showCommonDialog(block: CommonDialogBuilder.() -> Unit) = showCommonDialog(this, block)

/**
 * A dialog button: a tap hands the dialog to the handler, if any (the dialog closes after it).
 */
fun dialogButton(text: String, onClick: ((DialogResult) -> Unit)?): CommonDialogBtnInfo =
    CommonDialogBtnInfo.create(text) { dialog ->
        onClick?.invoke(DialogResult { dialog.dismiss() })
    }

/**
 * Shows a common dialog built by the block on the activity.
 */
object CommonDialogHelper {
    fun show(activity: FragmentActivity, block: CommonDialogBuilder.() -> Unit) {
        showCommonDialog(activity, block)
    }
}
