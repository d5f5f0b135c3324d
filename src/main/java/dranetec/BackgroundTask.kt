/*
 * Shows a resource bubble. The popup's display content is parsed into a ResourceKeyBubbleEntity
 * whose keys name string and drawable resources in the app's own package. showDialog looks these
 * up by name and hands them to ResourceBubblePopup. A null at any step before the content text
 * returns null and shows nothing.
 */
package dranetec

import bubble.ResourceBubblePopup
import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import com.android.lc.activities.pop.template.entity.ResourceKeyBubbleEntity
import storage.JsonUtils

/**
 * 资源气泡模板
 * 云端下发 App 内资源的名称（文案、按钮文案、图标），使用 ResourceBubblePopup 展示；文案资源不存在时不展示
 */
class BackgroundTask : DraneTec {
    override val name: String = "resourceBubble"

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
        val entity = JsonUtils.fromJson(displayContent, ResourceKeyBubbleEntity::class.java) ?: return null
        val contentText = stringOf(activity, entity.contentKey) ?: return null
        val submitText = stringOf(activity, entity.submitKey).orEmpty()
        // The icon id is passed on unchecked, so the popup receives 0 when the icon key is missing
        // or unknown.
        val iconResId = resourceId(activity, entity.iconKey, "drawable")
        val popup = ResourceBubblePopup(activity, entity, contentText, submitText, iconResId, reportParams,
            onDismissCallback?.let { callback -> functions.Consumer<Dismissible, Unit> { callback(it) } })
        popup.show()
        return popup
    }

    private fun stringOf(activity: FragmentActivity, key: String?): String? {
        val id = resourceId(activity, key, "string")
        return if (id == 0) null else activity.getString(id)
    }

    private fun resourceId(activity: FragmentActivity, key: String?, type: String): Int {
        // A null or empty key gives 0, the same id getIdentifier returns for a name it cannot
        // find, so callers only test for 0.
        if (key.isNullOrEmpty()) return 0
        return activity.resources.getIdentifier(key, type, activity.packageName)
    }
}
