/*
 * Shows a one-button dialog. The display content is parsed into an ActivityDialogBean, built into
 * a SingleBtnDialog and shown through the activity's fragment manager. Null data, or content that
 * parses to null, returns null and shows nothing.
 */
package dranetec

import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityDialogBean
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.dialog.SingleBtnDialog
import storage.JsonUtils

/**
 * 单按钮弹窗模板
 * 使用 SingleBtnDialog 展示带一个按钮的弹窗
 */
class RapidClickGuard : DraneTec {
    override val name: String = "oneButton"

    override fun showDialog(
        eventId: String?,
        activity: FragmentActivity,
        data: ActivityPopInfo?,
        reportParams: ActivityPopClickReportParams?,
        onDismissCallback: ((Dismissible) -> Unit)?
    ): Dismissible? {
        val displayContent = data?.displayContent ?: return null
        val activityDialogBean = JsonUtils.fromJson(displayContent, ActivityDialogBean::class.java)
            ?: return null
        // Unlike the bubble templates, this passes the dismiss callback to the dialog unwrapped.
        val dialog = SingleBtnDialog.create(activityDialogBean, reportParams, onDismissCallback)
        dialog.show(activity.supportFragmentManager, "SingleBtnDialog")
        return dialog
    }
}
