/*
 * Declares the contract for a window plugin, fed frame callbacks, that plays a device's real-time
 * stream from a given source.
 */
package live

import com.lc.media.components.live.source.LCRealSource
import frame.FrameCallbackBase
import app.playback.PlayWindowPlugin

interface DeviceStreamPlayer : PlayWindowPlugin<FrameCallbackBase> {
    /**
     * 播放设备实时流
     *
     * @param realSource 播放源
     */
    fun playDeviceRTStream(realSource: LCRealSource? = null)
}
