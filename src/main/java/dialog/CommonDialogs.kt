package dialog

import androidx.fragment.app.FragmentActivity

/**
 * The common dialog built by the block (on its builder) and shown over the activity.
 */
object CommonDialogs {
    fun showCommonDialog(activity: FragmentActivity, block: CommonDialogBuilder.() -> Unit) =
        commondialog.showCommonDialog(activity, block)
}
