package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.MiddleCommonDialog

/** Builds a common dialog with the block and shows it over the activity. */
fun showMiddleCommonDialog(activity: FragmentActivity, block: CommonDialogBuilder.() -> Unit): MiddleCommonDialog =
    CommonDialogBuilder().apply(block).show(activity)
