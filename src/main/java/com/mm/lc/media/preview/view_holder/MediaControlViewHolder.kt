package com.mm.lc.media.preview.view_holder

import android.view.View
import app.media.MediaChannel
import com.lc.media.components.live.source.LCLiveSource
import ui.ViewUtils

/**
 * 预览页播放器下方的媒体控制栏：流量卡设备的流量提示和滑动设备（切换镜头）入口，跟随所选窗口的通道。
 */
class MediaControlViewHolder(
    private val controlView: View,
    private val flowTipView: View?,
    private val slideDeviceView: View?
) {
    private var channelUuid: String? = null

    fun getControlView(): View = controlView

    fun setFlowTipVisible(visible: Boolean) {
        flowTipView?.let { ViewUtils.setVisible(it, visible) }
    }

    fun setSlideDeviceVisible(visible: Boolean) {
        slideDeviceView?.let { ViewUtils.setVisible(it, visible) }
    }

    /** A different channel's flow tip does not apply to the new one, so it is hidden until checked again. */
    fun bindChannel(channel: MediaChannel?, source: LCLiveSource?) {
        if (channel?.channelUuid != channelUuid) {
            setFlowTipVisible(false)
        }
        channelUuid = channel?.channelUuid
    }
}
