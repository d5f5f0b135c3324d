/*
 * Wraps the talk holder's PTZ button, joystick container and quick zoom view so the live plugin
 * can drive them. Both joystick properties return the same multiPtzContainer. The button's
 * selected flag shows the panel as open, and its enabled flag decides whether it takes taps.
 * initView resets both to closed.
 */
package com.mm.lc.media.preview.view_holder

import android.view.View
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.mm.lc.baseplaymodule.ui.QuickZoomView
import media.MediaChannel

/**
 * 竖屏直播的云台面板：播放器旁的云台按钮（[TalkViewHolder.ptzIv]）与页面放进 mutil_ptz_container 的摇杆，以及快速变焦。
 * 直播插件按播放状态设置它；警笛、白光灯、倒计时与清晰度由功能格显示，这里没有对应的控件。
 */
class OnlyPtzViewHolder(private val holder: TalkViewHolder) {
    /** 两路云台的摇杆 */
    val ptzControlView: View?
        get() = holder.multiPtzContainer

    /** 一路云台的摇杆 */
    val llVertical: View?
        get() = holder.multiPtzContainer

    /** 云台按钮（选中即摇杆展开） */
    val ptzLayer: View?
        get() = holder.ptzIv

    /** 换通道时面板收起，等按钮再打开。 */
    fun initView(channel: MediaChannel?, player: LCLiveBusPlayer) {
        // Closing the button and hiding the container together keeps the button look and the
        // joystick visibility in step after a switch.
        setPTZBtnUI(false)
        setPtzControlVisibility(View.GONE)
    }

    fun setPTZBtnUI(opened: Boolean) {
        // Only the selected flag changes here; the container's visibility is set separately
        // through setPtzControlVisibility.
        holder.ptzIv.isSelected = opened
    }

    fun setPTZBtnStatus(enabled: Boolean) {
        holder.ptzIv.isEnabled = enabled
    }

    fun setPtzControlVisibility(visibility: Int) {
        holder.multiPtzContainer.visibility = visibility
    }

    fun setAlarmStatus(opened: Boolean) {}

    fun setWhiteLightStatus(opened: Boolean) {}

    fun setSirenCountTime(text: String) {}

    fun setControlViewSirenCountTime(seconds: Int) {}

    fun setNormalFunctionEnable(enabled: Boolean) {}

    fun setPtzLightStatus(enabled: Boolean) {}

    fun setDefinitionStatus(enabled: Boolean) {}

    fun getQuickZoomView(): QuickZoomView? = holder.quickZoomView
}
