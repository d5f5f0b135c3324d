/*
 * Record channel controller that does nothing: it reports not loading and not recording but
 * paused, and holds no record session. It treats every device as offline and not busy, and ignores
 * init, cloud mode, stop and release calls.
 */
package vipservice

import recording.RecordChannelController
import records.RecordCollector
import android.content.Context
import app.media.MediaChannel

class NoOpRecordFeature : RecordChannelController {
    override fun init(context: Context?) {
    }

    override val isLoading: Boolean
        get() = false

    override val isRecording: Boolean
        get() = false

    override val isPaused: Boolean
        get() = true

    override val recordSession: RecordCollector?
        get() = null

    override fun setCloudMode(mediaChannel: MediaChannel?, isCloudType: kotlin.Boolean) {
    }

    override fun stopChannel(mediaChannel: MediaChannel?) {
    }

    /**
     * Any ids, null included, give false.
     */
    override fun isDeviceOnline(deviceId: String?, channelId: String?): kotlin.Boolean {
        return false
    }

    override fun isDeviceBusy(deviceId: String?, channelId: String?): kotlin.Boolean {
        return false
    }

    override fun releaseChannel(mediaChannel: MediaChannel?) {
    }
}
