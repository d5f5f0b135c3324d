/*
 * Shows a two-button pop the same way the image template does, but through DoubleBtnDialog.
 * Missing display content, or JSON that does not parse into an ActivityDialogBean, yields null and
 * shows nothing. Otherwise the dialog is shown under the "DoubleBtnDialog" tag and returned so the
 * caller can close it.
 */
package dranetec

import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityDialogBean
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.dialog.DoubleBtnDialog
import storage.JsonUtils

/**
 * 双按钮弹窗模板
 * 使用 DoubleBtnDialog 展示带双按钮的弹窗
 */
class TwoButtonTemplate : DraneTec {
    override val name: String = "twoButtons"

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

        val dialog = DoubleBtnDialog.newInstance(
            activityDialogBean,
            reportParams,
            onDismissCallback
        )

        dialog.show(activity.supportFragmentManager, "DoubleBtnDialog")

        return dialog
    }
}
