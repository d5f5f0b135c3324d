/*
 * Answers event snap questions for a media channel from its eventSnapStatus code and opens the
 * daily album screens. Each of the three status checks matches one code: 2 for supported, 0 for
 * allowed and 1 for visible. So at most one of them is true for a channel, and all are false for
 * null. Both launch methods pass the caller's arguments straight to the album activities.
 */
package vipservice

import recording.EventSnapPolicy
import android.app.Activity
import android.content.Context
import app.channel.cache.ChannelVasRights
import app.media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumActivity
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumDetailActivity

class DailyAlbumFeature : EventSnapPolicy {


    override fun isSnapSupported(mediaChannel: MediaChannel ?): kotlin.Boolean {
        return mediaChannel != null && mediaChannel.eventSnapStatus == 2
    }

    override fun isSnapAllowed(mediaChannel: MediaChannel ?): kotlin.Boolean {
        return mediaChannel != null && mediaChannel.eventSnapStatus == 0
    }

    override fun isSnapVisible(mediaChannel: MediaChannel ?): Boolean {
        return mediaChannel !=null && mediaChannel.eventSnapStatus == 1
    }
    override fun init(context: Context?) {
    }

    override fun openEventSnap(activity: Activity?, recordInfo: RecordInfo?, password: String?, type: ArrayList<String>?) {
        DailyAlbumDetailActivity.start(activity, recordInfo, password, type)
    }

    /**
     * Null when either the channel or its eventSnapVas is null.
     */
    override fun getSnapInfo(mediaChannel: MediaChannel?): ChannelVasRights? {
        return mediaChannel?.eventSnapVas
    }

    override fun startEventSnap(activity: Activity?, did: String?, cid: String?, pid: String?, date: String?, type: ArrayList<String>?, serviceInfo: String?) {
        DailyAlbumActivity.launch(activity, did, cid, pid, date, type, serviceInfo)
    }

}
