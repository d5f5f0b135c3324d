package helper

import android.app.Activity
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseMessageDialog
import uicontract.DialogResult

/**
 * The panorama panel's questions: a title (and a message) with two buttons (string ids) in the given
 * order, each closing the dialog and running its action.
 */
object DialogHelper {

    @JvmStatic
    fun showChoiceDialog(activity: Activity, title: String?, firstRes: Int, secondRes: Int,
                         onFirst: () -> Unit, onSecond: () -> Unit): BaseMessageDialog? =
        showMessageDialog(activity, title, null, firstRes, secondRes, onFirst, onSecond)

    @JvmStatic
    fun showMessageDialog(activity: Activity, title: String?, message: String?, firstRes: Int, secondRes: Int,
                          onFirst: () -> Unit, onSecond: () -> Unit): BaseMessageDialog? =
        dialog.DialogHelper.showMessageDialog(activity, title, message, Gravity.CENTER, false,
            arrayOf(button(activity.getString(firstRes), onFirst), button(activity.getString(secondRes), onSecond)))

    /** Closes the dialog shown on the activity under this tag, if it is showing. */
    @JvmStatic
    fun dismissDialog(activity: FragmentActivity, tag: String) {
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    private fun button(text: String, action: () -> Unit): BaseMessageDialog.DialogButton =
        object : BaseMessageDialog.TextButton(text) {
            override fun canClick(dialogResult: DialogResult?): Boolean {
                action()
                return true
            }
        }
}
