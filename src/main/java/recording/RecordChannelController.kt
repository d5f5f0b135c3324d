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

    // Connectivity & busy state
    val isLoading: Boolean

    fun isDeviceOnline(deviceId: String?, channelId: String?): Boolean

    fun isDeviceBusy(deviceId: String?, channelId: String?): Boolean
}
