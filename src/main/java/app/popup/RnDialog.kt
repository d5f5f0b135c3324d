/*
 * Opens a dialog around an empty container tagged with the RN container key. It registers the
 * dialog in RnDialogManager under the key's integer value, and on dismissal unregisters it and
 * calls onDismiss.
 */
package app.popup

import android.app.Dialog
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.lc.lib.rn.dialog.RnDialogManager
import popup.Dismissible

/**
 * 承载 RN 弹窗视图的对话框：路由打开 RN 视图后按其容器 key 显示，关闭时回调一次
 */
class RnDialog(
    private val activity: FragmentActivity,
    private val onDismiss: (Dismissible) -> Unit
) : Dismissible {

    private var dialog: Dialog? = null

    /** 显示中的 RN 容器 key */
    var containerKey: String? = null
        private set

    fun show(containerKey: String?) {
        // Does nothing while the activity is finishing or a dialog is already open, so an open
        // dialog is never replaced.
        if (activity.isFinishing || dialog != null) return
        this.containerKey = containerKey
        val container = FrameLayout(activity)
        container.tag = containerKey
        val shown = Dialog(activity)
        shown.setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Only a numeric key registers: "12" registers under 12, while null or "abc" skips both
        // registration and removal.
        val key = containerKey?.toIntOrNull()
        shown.setOnDismissListener {
            key?.let { RnDialogManager.removeDialog(it) }
            dialog = null
            onDismiss(this)
        }
        dialog = shown
        key?.let { RnDialogManager.putDialog(it, shown) }
        shown.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
