/*
 * Shows a two-button confirmation dialog and sends the user's answer to one of two callbacks.
 */
package recordutil

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * 确认框：一句提示，确定与取消两个按钮。
 */
object ConfirmDialogHelper {

    @JvmStatic
    fun show(
        activity: Activity,
        message: String,
        positiveRes: Int,
        negativeRes: Int,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Back or a tap outside cancels the dialog, and the cancel listener sends that to onCancel
        // too, so a dismissal without a button still reaches the caller as a cancel.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(positiveRes) { _, _ -> onConfirm() }
            .setNegativeButton(negativeRes) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }
}
