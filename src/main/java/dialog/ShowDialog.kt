package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.MiddleCommonDialog

/** Builds the common dialog with the block and shows it over the activity; none over a closing one. */
fun showDialog(activity: FragmentActivity?, block: CommonDialogBuilder.() -> Unit): MiddleCommonDialog? =
    DialogHelper.show(activity) { it.block() }

/** The same, over this activity. */
@JvmName("showDialogOver")
fun FragmentActivity.showDialog(block: CommonDialogBuilder.() -> Unit): MiddleCommonDialog? =
    showDialog(this, block)
