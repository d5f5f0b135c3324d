package dialog

import androidx.fragment.app.FragmentActivity
import bottomdialog.BottomDialogHelper

/**
 * Builds a bottom common dialog with the block and shows it on this activity (BottomDialogHelper does the work).
 */
fun FragmentActivity.showBottomCommonDialog(block: BottomCommonDialogBuilder.() -> Unit) {
    BottomDialogHelper.showBottomCommonDialog(this, block)
}
