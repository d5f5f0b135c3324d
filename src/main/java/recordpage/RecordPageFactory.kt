/*
 * Shows a dialog with the number of download tasks running and cancels download tasks by id
 * through DownloadManager. It keeps the last dialog shown so that a configuration change can close
 * it.
 */
package recordpage

import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.mm.android.ims.R
import download.manager.DownloadManager
import records.RecordTaskHost

/**
 * 录像下载任务的宿主：在页面上显示正在进行的下载任务数，按 id 取消任务。
 */
class RecordPageFactory : RecordTaskHost {

    private var dialog: MiddleCommonDialog? = null

    /** 显示下载中任务数的提示框；确认时执行 onAction。 */
    override fun showTaskDialog(activity: FragmentActivity, onAction: (() -> Unit)?) {
        // The count is taken once, when the dialog opens, and does not follow later changes.
        val count = DownloadManager.getInstance().getDownloadingTasks().size
        val shown = MiddleCommonDialog()
        shown.message = activity.getString(R.string.record_download_tasks_running, count)
        shown.buttons = listOf(CommonDialogBtnInfo(activity.getString(R.string.common_confirm), clickListener = { onAction?.invoke() }))
        shown.show(activity.supportFragmentManager, "RecordTaskDialog")
        // Only the latest dialog is kept, so showing another one replaces the reference.
        dialog = shown
    }

    /** 横竖屏切换时关掉提示框，避免按旧布局显示。 */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Dismissing with state loss allowed avoids the exception that a plain dismiss throws
        // after the activity has saved its state.
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    override fun cancelTask(taskId: String) {
        // An unknown id cancels nothing and returns quietly.
        val task = DownloadManager.getInstance().findTaskById(taskId) ?: return
        DownloadManager.getInstance().cancelTask(task)
    }
}
