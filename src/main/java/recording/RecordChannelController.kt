package recording

import app.base.BaseApi
import records.RecordCollector
import app.media.DeviceChannel
import androidx.annotation.ColorRes

/**
 * The default getLevelColor returns 0, which Android treats as no resource, until an
 * implementation supplies real colors.
 */
interface RecordChannelController : BaseApi {

    // Channel Playback Lifecycle

    fun stopChannel(mediaChannel: DeviceChannel?)

    fun releaseChannel(mediaChannel: DeviceChannel?)

    fun setCloudMode(mediaChannel: DeviceChannel?, isCloudType: Boolean)

    // Record State

    val isRecording: Boolean

    val isPaused: Boolean

    // Session

    val recordSession: RecordCollector?

    /** Return the color resource for the given level. */
    @ColorRes
    fun getLevelColor(level: Int): Int = 0

    /** Records of the kind can be downloaded from the channel (the download service decides). */
    fun isSupportDownload(mediaChannel: DeviceChannel?, recordType: String?): Boolean =
        app.cache.download.MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadType(mediaChannel, recordType)

    /** Shows why the channel has no records (its help page), where the device names one. */
    fun showErrorReason(mediaChannel: DeviceChannel?, isCloud: Boolean) {
        val url = mediaChannel?.getHelpDocUrl()
        val activity = utils.ActivityStack.topActivity()
        if (activity != null && !url.isNullOrEmpty()) {
            com.lc.lib.dispatch.util.ActionHelper.doAction(activity, url)
        }
    }

    // Connectivity & busy state
    val isLoading: Boolean

    fun isDeviceOnline(deviceId: String?, channelId: String?): Boolean

    fun isDeviceBusy(deviceId: String?, channelId: String?): Boolean
}
