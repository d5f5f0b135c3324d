/*
 * Closes a dialog found by its tag, even after the page has saved its state.
 */
package talk

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object DialogHelper {

    /** 关闭页面上以 tag 显示的对话框 */
    @JvmStatic
    fun dismissDialog(activity: Activity?, tag: String) {
        // A null activity, a non-FragmentActivity, or a tag without a DialogFragment does nothing.
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        (manager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }
}
