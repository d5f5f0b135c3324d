package button

import com.lc.base.BaseDialogFragment

/**
 * A dialog's button: its text and what a tap on it does with the dialog.
 */
class DialogButton(val text: String, val action: (BaseDialogFragment) -> Unit)
