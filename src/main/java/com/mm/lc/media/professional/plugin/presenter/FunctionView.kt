/*
 * Callback interface through which a presenter hands siren, white-light and security red-dot
 * results to the professional playback function panel. It extends PlayView, and each method
 * reports one query result or one on, off or countdown state.
 */
package com.mm.lc.media.professional.plugin.presenter

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotResponse
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo

/**
 * 专业播放功能面板：FunctionPresenter 把警笛、白光灯与安防红点的结果交给它
 */
interface FunctionView : PlayView {

    /** 警笛状态（倒计时）查询结果 */
    fun onSoundCameraStatus(info: SoundCameraStatusInfo?)

    /** 白光灯状态（倒计时）查询结果 */
    fun handleSoundCameraStatus(info: SoundCameraStatusInfo?)

    /** 警笛已开启，剩余 sirenCountTime 秒 */
    fun startSirenProgress(sirenCountTime: Int)

    /** 警笛已关闭 */
    fun stopSirenProgress()

    /** 白光灯已开启，剩余 sirenCountTime 秒 */
    fun setSirenCountTime(sirenCountTime: Int)

    /** 不带倒计时的白光灯开关状态 */
    fun setOpen(isOpen: Boolean)

    /** 白光灯已关闭 */
    fun stopWhiteLightProgress()

    /**
     * Receives the security red-dot query response; unlike the two status callbacks, its argument
     * is non-null.
     */
    fun onSecurityRedDotReceived(result: IOTSecurityRedDotResponse)
}
