/*
 * Implements VlogEntry. Opening a vlog starts VlogListActivity from the caller with product,
 * device and channel ids. init does nothing.
 */
package app.vlog

import android.app.Activity
import android.content.Context
import com.mm.lc.media.biz_media_record_vlog.VlogListActivity
import vlogapi.VlogEntry

class VlogNavigator : VlogEntry {
    override fun init(context: Context?) {}

    override fun openVlog(from: Activity, pid: String, deviceId: String, channelId: String) {
        VlogListActivity.Launcher.start(from, pid, deviceId, channelId)
    }
}
