package dialog

import androidx.fragment.app.FragmentActivity
import bottomdialog.BottomDialogHelper

/**
 * Builds a bottom common dialog with the block and shows it on this activity (BottomDialogHelper does the work).
 */
fun FragmentActivity.showBottomCommonDialog(block: BottomCommonDialogBuilder.() -> Unit) {
    BottomDialogHelper.showBottomCommonDialog(this, block)
}

/** A bottom common dialog's builder set up by the block, for the caller to show later. */
fun bottomCommonDialogConfig(block: BottomCommonDialogBuilder.() -> Unit): BottomCommonDialogBuilder =
    BottomCommonDialogBuilder().apply(block)
