package datasource

import panorama.PanoramaHelper

/**
 * The live window's panorama (drag and pinch) source for a PTZ camera: bound to the device and
 * channel it steers; drag and pinch only act while it is enabled (the window is playing).
 */
class DataSourceManager : PanoramaHelper {
    private var deviceId: String? = null
    private var channelId: Int = -1
    private var enabled = false
    private var touchEnabled = false
    private var zoomEnabled = false

    fun bindDevice(deviceId: String, channelId: Int) {
        this.deviceId = deviceId
        this.channelId = channelId
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    override fun setZoomEnabled(enabled: Boolean) {
        zoomEnabled = enabled
    }
}
