package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import media.MediaChannel
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter

/**
 * 报警消息查询
 */
interface AlarmQueryCallback : CoroutinePresenter<AlarmMessageView> {

    /**
     * 获取报警消息列表
     * @param isSupportFilter: 是否支持筛选
     * @param mediaChannel: 媒体通道
     * @param isInint: 是否初始化列表
     */
    fun queryAlarmMessage(isSupportFilter: Boolean, mediaChannel: MediaChannel, isInint: Boolean = false)

}
