package bottomdialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.BottomCommonDialog
import dialog.BottomCommonDialogBuilder

/**
 * Builds a bottom common dialog with the block and shows it on this activity.
 */
fun FragmentActivity.showDialog(block: BottomCommonDialogBuilder.() -> Unit): BottomCommonDialog =
    BottomCommonDialogBuilder().apply(block).show(this)
