/*
 * Shows common dialogs on a FragmentActivity. showCommonDialog hands a configuration block to
 * CommonDialogBuilder, which fills the dialog config with cancelability, title, content and two
 * buttons. The button labels come from string resources through AppContextHolder, and each button
 * forwards its DialogResult to one of the two listeners.
 */
package app.cache.download

import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import dialog.CommonDialogBuilder
import app.dialog.CommonDialogConfig
import dialog.DialogButtons
import uicontract.DialogResult
import uicontract.Consumer

object CommonDialogHelper {
    /** Builds a common dialog with the block and shows it on the activity. */
    fun show(activity: FragmentActivity, block: CommonDialogBuilder.() -> Unit) {
        commondialog.showCommonDialog(activity, block)
    }

    fun showCommonDialog(
        context: FragmentActivity,
        title: CharSequence?,
        content: CharSequence?,
        mYesResId: Int,
        mNoResId: Int,
        confirmListener: Consumer<DialogResult>,
        cancelListener: Consumer<DialogResult>?,
        cancelable: Boolean = true
    ) {
        CommonDialogBuilder.show(context) { dialog ->
            configureCommonDialog(cancelable, title, content, mNoResId, mYesResId, cancelListener, confirmListener, dialog)
        }
    }

    private fun configureCommonDialog(
        cancelable: Boolean,
        title: CharSequence?,
        content: CharSequence?,
        noResId: Int,
        yesResId: Int,
        cancelListener: Consumer<DialogResult>?,
        confirmListener: Consumer<DialogResult>,
        dialog: CommonDialogConfig
    ) {
        dialog.setCancelable(cancelable)
        // A null title becomes an empty string, while a null content is passed on as it is.
        dialog.setTitle(title ?: "")
        dialog.setContent(content)
        // The first button given to setButtons is labelled with noResId's string and runs
        // cancelListener if one was given; the second, labelled with yesResId's string, always
        // runs confirmListener.
        val confirm = DialogButtons.create(AppContextHolder.getString(noResId)) { result -> invokeConfirmListener(cancelListener, result) }
        val cancel = DialogButtons.create(AppContextHolder.getString(yesResId)) { result -> invokeCancelListener(confirmListener, result) }
        dialog.setButtons(confirm, cancel)
    }

    private fun invokeConfirmListener(listener: Consumer<DialogResult>?, result: DialogResult) {
        listener?.invoke(result)
    }

    private fun invokeCancelListener(listener: Consumer<DialogResult>, result: DialogResult) {
        listener.invoke(result)
    }
}
