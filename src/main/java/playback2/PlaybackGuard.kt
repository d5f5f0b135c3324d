/*
 * Checks that run before playback-related navigation. The can… methods take a channel uuid or a
 * Bundle, plus an Activity, and return whether to go ahead. showOfflineDialog, exitChannels and
 * openCall act instead of answering. hasChannel and hasCall are pure queries with no Activity.
 */
package playback2

import android.app.Activity
import android.os.Bundle
import app.lifecycle.Plugin

/**
 * 回放相关跳转前的检查接口。
 */
interface PlaybackGuard : Plugin {

    fun showOfflineDialog(context: Activity, channelUuid: String, notifyId: Int)

    fun canPlayChannel(channelUuid: String, activity: Activity): Boolean

    /**
     * queryType and filterType may be null; the uuid and Activity may not.
     */
    fun canQueryPlayback(channelUuid: String, activity: Activity, queryType: String?,
                         filterType: String?): Boolean

    /**
     * This check and the next three read everything except the Activity from the Bundle, not from
     * separate arguments.
     */
    fun canGotoBackPlay(bundle: Bundle, activity: Activity): Boolean

    fun canGotoDetail(bundle: Bundle, activity: Activity): Boolean

    fun canGotoBackPlayAuto(bundle: Bundle, activity: Activity): Boolean

    fun canGotoPlayback(bundle: Bundle, activity: Activity): Boolean

    /** 退出一组通道。 */
    fun exitChannels(channelUUIDs: ArrayList<String>, activity: Activity)

    fun canOpenChannel(channelUuid: String, activity: Activity): Boolean

    fun hasChannel(channelUuid: String): Boolean

    /** 该通道是否有进行中的通话；有则 openCall 回到该通话。 */
    fun hasCall(channelUuid: String): Boolean

    /**
     * Unlike the checks, this accepts a null Activity.
     */
    fun openCall(activity: Activity?, channelUuid: String, notifyId: Int)

    fun canGotoMessagePlay(bundle: Bundle, activity: Activity): Boolean
    /**
     * Takes the device, product and channel ids, an optional message id, filter types and time
     * separately, where canGotoMessagePlay takes a Bundle.
     */
    fun canGotoMessageDetail(did: String, pid: String?, cid: String?,
                             activity: Activity, messageId: Long?, filterType: ArrayList<String>?,
                             time: String?): Boolean
}
