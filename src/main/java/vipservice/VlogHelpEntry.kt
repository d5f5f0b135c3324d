/*
 * Answers record-navigation requests where only openSearch acts: it asks the local config for the
 * vlogHelp URL and dispatches it through ActionHelper on the given activity. Every other open
 * method and init has an empty body, so calling them does nothing.
 */
package vipservice

import Fk.LocalConfig
import recording.RecordNavigator
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.media.MediaChannel
import com.lc.lib.dispatch.util.ActionHelper

class VlogHelpEntry: RecordNavigator {
    override fun openRecordList(activity: FragmentActivity?) {
    
    }
    
    override fun openDownloadList(activity: FragmentActivity?) {
    }
    
    override fun openCalendar(activity: FragmentActivity?) {
    }
    
    override fun openTimeline(activity: FragmentActivity?) {
    }

    override fun openAlbumPage(activity: FragmentActivity?) {
    }

    override fun openRecordDetail(activity: FragmentActivity?) {
    }

    override fun openCollectPage(activity: FragmentActivity?) {
    }

    override fun openCloudSpace(activity: FragmentActivity?) {
    }
    
    override fun openSearch(context: Activity?, mediaChannel: MediaChannel?) {
        // No check is made on the context or the URL before they are handed to ActionHelper.
        ActionHelper.doAction(context, LocalConfig.provider.instance().getUrlByType("vlogHelp"))
    }
    
    override fun init(context: Context?) {
    
    }
}
