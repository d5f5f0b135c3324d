/*
 * Builds a fresh picker, lets the caller's lambda configure it, then shows it under a fixed
 * fragment tag and returns that same dialog.
 */
package timedialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.TimeSelectDialog
import timepicker.TimeDialogBuilder

/** Shows a time picker dialog set up by the caller. */
object TimeSelectDialogHelper {
    fun showTimeSelectDialog(activity: FragmentActivity, setup: (TimeDialogBuilder) -> Unit): TimeSelectDialog {
        val builder = TimeDialogBuilder()
        setup(builder)
        val dialog = builder.build()
        dialog.show(activity.supportFragmentManager, "TimeSelectDialog")
        return dialog
    }
}
