package recording

import app.base.BaseApi
import app.channel.cache.ChannelVasRights
import app.media.DeviceChannel
import android.app.Activity
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.ArrayList

/**
 * By default Event Snap is disabled and not ready, yet allowed for any channel, including a null
 * one.
 */
interface EventSnapPolicy : BaseApi {

    /** Return whether Event Snap should be enabled. */
    fun isEventSnapEnabled(): Boolean = false

    /** Return whether Event Snap rights are supported for the channel. */
    fun isSnapSupported(mediaChannel: DeviceChannel?): Boolean

    /** Return whether Event Snap actions are allowed for the channel. */
    fun isSnapAllowed(mediaChannel: DeviceChannel?): Boolean = true

    /** Return whether Event Snap is ready for use. */
    fun isSnapReady(): Boolean = false

    /** Return whether the Event Snap entry should be visible. */
    fun isSnapVisible(mediaChannel: DeviceChannel?): Boolean

    /** Return the Event Snap rights information for the channel. */
    fun getSnapInfo(mediaChannel: DeviceChannel?): ChannelVasRights?

    /**
     * The default returns a fixed strategy key, which implementations may override.
     */
    fun getEventSnapStrategy(): String = "eventSnapStrategy"
    /** Return whether Event Snap is required for the channel. */
    /** A day's pictures can be filtered by event type when the channel's event snap rights name AI types. */
    fun isTypeFilterSupported(mediaChannel: DeviceChannel?): Boolean = getSnapInfo(mediaChannel) != null

    /** The event snap pages are drawn light (this build draws them dark). */
    fun isLightTheme(): Boolean = false

    fun isSnapRequired(mediaChannel: DeviceChannel?): Boolean = false
    fun openEventSnap(activity: Activity?, recordInfo: RecordInfo?, password: String?, type: ArrayList<String>?)

    /** The event snap of a cloud picture, as the record edit page's picture tap opens it. */
    fun openCloudImage(activity: Activity?, recordInfo: RecordInfo?, password: String?, type: ArrayList<String>?) =
        openEventSnap(activity, recordInfo, password, type)

    /**
     * Device, channel, product ids and the date are passed as strings. type is a mutable
     * ArrayList.
     */
    fun startEventSnap(activity: Activity?, did: String?, cid: String?, pid: String?, date: String?, type: ArrayList<String>?, serviceInfo: String?)

}
