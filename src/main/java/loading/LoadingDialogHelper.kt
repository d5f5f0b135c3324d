package loading

import android.app.Activity
import android.view.View

/**
 * One loading dialog at a time for the whole app: showing it again on another page replaces the
 * one shown before.
 */
object LoadingDialogHelper {
    private var dialog: LoadingDialog? = null

    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity?, setup: (LoadingDialog.() -> Unit)? = null) {
        if (activity == null || activity.isFinishing) {
            return
        }
        dismiss()
        val loading = LoadingDialog(activity)
        setup?.invoke(loading)
        dialog = loading
        loading.show()
    }

    @JvmStatic
    fun show() {
        show(null as Activity?)
    }

    /** Shows the page's own loading view (the record edit page's container); hide(container) hides it. */
    @JvmStatic
    fun show(container: View?) {
        container?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun showLoading(activity: Activity?) {
        show(activity)
    }

    @JvmStatic
    fun showDefault(activity: Activity?) {
        show(activity)
    }

    @JvmStatic
    fun dismiss() {
        val shown = dialog
        dialog = null
        if (shown != null && shown.isShowing) {
            try {
                shown.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Dismisses only the dialog shown over the given page.
     */
    @JvmStatic
    fun dismiss(activity: Activity?) {
        if (dialog?.ownerActivity == null || dialog?.ownerActivity === activity) {
            dismiss()
        }
    }

    @JvmStatic
    fun dismissLoading() {
        dismiss()
    }

    @JvmStatic
    fun hide() {
        dismiss()
    }

    @JvmStatic
    fun hide(container: View?) {
        container?.visibility = View.GONE
        dismiss()
    }

    @JvmStatic
    fun hideLoading() {
        dismiss()
    }

    /** The dialog shown while a message's record is looked for (the professional message page's names). */
    @JvmStatic
    fun showPlaceholderDialog(activity: Activity?) {
        show(activity)
    }

    @JvmStatic
    fun dismissPlaceholderDialog() {
        dismiss()
    }
}

/** The helper under the name the record edit page uses. */
typealias LoadingUtils = LoadingDialogHelper
