/*
 * Shows a standard bubble. The popup info's display content is parsed as JSON into a
 * StandardBubbleEntity and handed, with the report parameters, to StandardBubblePopup, which is
 * shown at once and returned so the caller can dismiss it.
 */
package dranetec

import bubble.StandardBubblePopup
import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.entity.StandardBubbleEntity
import storage.JsonUtils

/**
 * 通用气泡模板
 * 使用 StandardBubblePopup 在页面上方展示气泡（内容由云端直接下发）
 */
class Logger : DraneTec {
    override val name: String = "standardBubble"

    override val type: String
        get() = "bubble"

    override fun showDialog(
        eventId: String?,
        activity: FragmentActivity,
        data: ActivityPopInfo?,
        reportParams: ActivityPopClickReportParams?,
        onDismissCallback: ((Dismissible) -> Unit)?
    ): Dismissible? {
        val displayContent = data?.displayContent ?: return null
        val entity = JsonUtils.fromJson(displayContent, StandardBubbleEntity::class.java) ?: return null
        // When given, the Kotlin dismiss callback is wrapped as a Consumer for the popup; null
        // stays null.
        val popup = StandardBubblePopup(activity, entity, reportParams, onDismissCallback?.let { callback ->
            functions.Consumer<Dismissible, Unit> { callback(it) }
        })
        popup.show()
        return popup
    }
}
