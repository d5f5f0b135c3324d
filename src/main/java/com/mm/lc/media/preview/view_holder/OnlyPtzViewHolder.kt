package com.mm.lc.media.preview.view_holder

import android.view.View
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.mm.lc.baseplaymodule.ui.QuickZoomView
import media.MediaChannel

/**
 * 只有云台（无其它功能格）的直播面板：云台按钮与摇杆、警笛与白光灯状态、倒计时、清晰度与快速变焦。
 * 直播插件按播放状态设置它；页面装上面板前插件里为 null。
 */
interface OnlyPtzViewHolder {
    /** 两路云台的摇杆 */
    val ptzControlView: View?

    /** 一路云台的竖向摇杆 */
    val llVertical: View?

    /** 云台按钮（选中即摇杆展开） */
    val ptzLayer: View?

    fun initView(channel: MediaChannel?, player: LCLiveBusPlayer)

    fun setPTZBtnUI(opened: Boolean)

    fun setPTZBtnStatus(enabled: Boolean)

    fun setPtzControlVisibility(visibility: Int)

    fun setAlarmStatus(opened: Boolean)

    fun setWhiteLightStatus(opened: Boolean)

    fun setSirenCountTime(text: String)

    fun setControlViewSirenCountTime(seconds: Int)

    fun setNormalFunctionEnable(enabled: Boolean)

    fun setPtzLightStatus(enabled: Boolean)

    fun setDefinitionStatus(enabled: Boolean)

    fun getQuickZoomView(): QuickZoomView?
}
