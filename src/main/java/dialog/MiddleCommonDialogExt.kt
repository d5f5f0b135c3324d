package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.MiddleCommonDialog

/** Builds a common dialog with the block and shows it over this activity. */
fun FragmentActivity.showMiddleCommonDialog(block: CommonDialogBuilder.() -> Unit): MiddleCommonDialog =
    CommonDialogBuilder().apply(block).show(this)
