package com.mm.lc.media.preview.plugin

import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 查询异常处理
 * 切换播放状态并按告警消息处理
 */
internal suspend fun LivePlayRecordPlugin.onQueryAlarm(message: UniAlarmMessageInfo) {
    // 切换到录像播放状态
    PlayStatusManager.getInstance().switchToRecordPlayback()
    
    // 处理告警消息
    processImageAlarm(message)
}
