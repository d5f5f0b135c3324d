/*
 * Implements the playback navigator. Group previews are handed to PreviewLauncher, and the preview
 * list is opened directly with an intent whose extras carry the selection. init does no setup.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mm.lc.media.previewlist.LCMediaPreviewListActivity
import navigator.PlaybackNavigator
import viewmodel.PreviewLauncher

class PlaybackNavigatorImpl : PlaybackNavigator {

    override fun init(context: Context?) {
    }

    override fun openGroupPreview(
        activity: Activity,
        groupId: Long,
        familyId: String,
        catalog: String?
    ) {
        // Only maps the arguments onto PreviewLauncher's named parameters, with the activity
        // passed as iAct.
        PreviewLauncher.openGroupPreview(
            groupId = groupId,
            familyId = familyId,
            iAct = activity,
            catalog = catalog
        )
    }

    override fun openPreviewList(
        activity: Activity,
        selectedUUID: String?,
        playUUIDs: ArrayList<String>?,
        showNoAuthDevice: Boolean?
    ) {
        // The three extra keys must be the ones the preview-list screen reads, and nullable values
        // are written as given.
        val intent = Intent(activity, LCMediaPreviewListActivity::class.java).apply {
            putExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX", selectedUUID)
            putStringArrayListExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST", playUUIDs)
            putExtra("SHOW_NO_AUTH_DEVICE", showNoAuthDevice)
        }
        activity.startActivity(intent)
    }
}
