package dialog

import com.lc.base.view.dialog.BottomCommonDialog

/**
 * A button of a bottom common dialog: its text and what a tap does with the dialog.
 */
object DialogButtons {
    class DialogButton(val text: String, val action: (BottomCommonDialog) -> Unit)
}
