package dialoginput

import android.text.InputFilter
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.lib.ui.widget.ClearEditText

/**
 * The text field of a common dialog: its hint, the text it starts with, the filters typed text
 * goes through, and a listener given the dialog and the field once it is shown.
 */
class InputDialogParams(
    val hint: CharSequence? = null,
    val text: CharSequence? = null,
    val filters: Array<InputFilter>? = null,
    val listener: ((MiddleCommonDialog, ClearEditText) -> Unit)? = null
)
