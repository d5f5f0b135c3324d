package bottomdialog

import androidx.fragment.app.FragmentActivity
import dialog.BottomCommonDialogBuilder

/**
 * Builds a bottom common dialog with the block and shows it on the activity.
 */
object BottomDialogHelper {
    fun showBottomCommonDialog(activity: FragmentActivity, block: BottomCommonDialogBuilder.() -> Unit) {
        val builder = BottomCommonDialogBuilder()
        builder.block()
        builder.show(activity)
    }
}
