package app.home4

import android.app.Activity
import android.content.Intent
import app.family.FamilyManager
import app.navigation.PlaybackNavigatorImpl

/**
 * 首页分组的跳转：一个分组的全部通道一起播放。
 */
object GroupNavigator {

    /**
     * Plays the group's devices (group -1 is "all") together in the preview list, through the playback
     * navigator: the preview launcher picks the playable channels, or tells there are none.
     */
    @JvmStatic
    fun navigateToGroup(groupId: Long, activity: Activity?) {
        if (activity == null) {
            return
        }
        val familyId = FamilyManager.getInstance().currentFamily?.familyId ?: ""
        PlaybackNavigatorImpl().openGroupPreview(activity, groupId, familyId, null)
    }

    /** Opens the AI search of the messages (the message module's page), with the query filled in. */
    @JvmStatic
    fun openAiSearch(activity: Activity, query: String?) {
        val intent = Intent().setClassName(activity, AI_SEARCH_PAGE)
        intent.putExtra("query", query ?: "")
        activity.startActivity(intent)
    }

    private const val AI_SEARCH_PAGE = "com.mm.lc.media.base.message.LCMediaAiSearchMessageActivity"
}
