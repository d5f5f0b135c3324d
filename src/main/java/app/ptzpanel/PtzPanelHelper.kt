/*
 * Declares a chainable setup for a PTZ direction panel: the channel and device values are set one
 * by one, then setup applies compact mode, device, channel number and the enabled and online
 * flags. Direction presses and releases arrive with their duration and a released flag; command
 * outcomes arrive as success, time and an error code.
 */
package app.ptzpanel

import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams

/**
 * 直播页横屏的云台面板（摇杆 ptz.MbHelper）：先设好通道（能力、设备、产品、通道号、状态与码流地址）和监听，再 setup。
 * 方向键的按下与松开交给方向监听，云台操作结果交给结果监听。直播插件建横屏面板时把摇杆交给它。
 */
interface PtzPanelHelper {
    /**
     * Every setter returns a nullable PtzPanelHelper, so a chain of calls has to handle a null
     * result.
     */
    fun setChannelRefs(channelRefs: String?): PtzPanelHelper?

    fun setDeviceId(deviceId: String): PtzPanelHelper?

    fun setProductId(productId: String): PtzPanelHelper?

    fun setChannelId(channelId: String): PtzPanelHelper?

    fun setProductState(productState: String): PtzPanelHelper?

    fun setDeviceState(deviceState: String): PtzPanelHelper?

    fun setStartIndex(startIndex: Int): PtzPanelHelper?

    fun setAuthPassed(authPassed: Boolean): PtzPanelHelper?

    fun setThirdPartyLinked(linked: Boolean): PtzPanelHelper?

    fun setCompact(compact: Boolean): PtzPanelHelper?

    fun setModeEight(modeEight: Boolean): PtzPanelHelper?

    fun setStreamUrlV4(streamUrl: String): PtzPanelHelper?

    fun setStreamUrl(streamUrl: String): PtzPanelHelper?

    fun setOnScaleListener(listener: () -> Unit): PtzPanelHelper?

    /** 方向键：方向、时长（短按为一步）与是否松开 */
    fun setOnDirectionListener(listener: (Direction?, PtzReqParams.Duration, Boolean) -> Unit): PtzPanelHelper?

    /** 云台操作结果：是否成功、时间与错误码 */
    fun setOnPtzResultListener(listener: (Boolean, Long, String) -> Unit): PtzPanelHelper?

    fun setup(compact: Boolean, deviceId: String, channelId: Int, enabled: Boolean, online: Boolean)

    /** 方向键的模式（四向或八向，见 MediaPlayFuncSupportUtils.isOnlyFourSupport） */
    fun setSupportMode(mode: String)
}
