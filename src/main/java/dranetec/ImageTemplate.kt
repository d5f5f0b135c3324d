/*
 * Shows an image pop by parsing the pop's display content as an ActivityDialogBean and handing it,
 * with the report params and dismiss callback, to ImageDialog. Missing content or content that
 * fails to parse returns null and shows nothing; otherwise the dialog is shown under the
 * "ImageDialog" tag and returned as the Dismissible.
 */
package dranetec

import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityDialogBean
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.dialog.ImageDialog
import storage.JsonUtils

/**
 * 图片弹窗模板
 * 使用 ImageDialog 展示图片弹窗
 */
class ImageTemplate : DraneTec {
    override val name: String = "picture"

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

        val dialog = ImageDialog.create(
            activityDialogBean,
            reportParams,
            onDismissCallback
        )

        dialog.show(activity.supportFragmentManager, "ImageDialog")

        return dialog
    }
}
