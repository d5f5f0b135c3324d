/*
 * Base of the play events: subclasses supply the ids and names. report() stamps the current time
 * and logs the event id, followed by the object as JSON, under the MediaEvent tag.
 */
package com.mm.lc.baseplaymodule.report

import com.google.gson.Gson
import logging.AppLogger

/**
 * 播放相关的埋点事件：设备、页面与事件 id，report 时写入应用日志的埋点通道
 */
abstract class BaseEventReport {
    abstract val pid: String?
    abstract val did: String
    abstract val cid: String?
    abstract val deviceModel: String?
    abstract val mediaMode: String
    abstract val screenName: String?
    abstract val event_id: String

    /** 上报时的本地时间 */
    var timestamp: Long = 0
        private set

    fun report() {
        timestamp = System.currentTimeMillis()
        AppLogger.log(TAG, event_id + " " + Gson().toJson(this))
    }

    companion object {
        private const val TAG = "MediaEvent"
    }
}
