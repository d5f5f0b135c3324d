package com.mm.android.iotdeviceadd.helper

import dialogs.PromptDialog

/**
 * Invoking this object dismisses the wrapped dialog, so it fits any () -> Unit callback.
 */
class DismissDialogAction5(
    val dialog: PromptDialog
) : () -> Unit {
    fun dismissDialog(): Unit = dialog.dismiss()

    override fun invoke() = dismissDialog()
}
