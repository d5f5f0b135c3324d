/*
 * Builds one report of the landscape view mode. The setters return the same object so calls chain,
 * and report hands this object, the stored timestamp and the current time to EventReporter.
 */
package com.mm.lc.media.previewlist.report

import java.io.Serializable

import reporting.EventReporter

/**
 * 预览列表横屏大画面/宫格模式的埋点：进入(entrance)或切换(toggle)时上报当前模式。
 */
class BigPictureShowMode : Serializable {

    private var event_id: String = "a_BigPictureShowMode"
    /**
     * Stays 0 unless setTimestamp is called before report.
     */
    private var timestamp: Long = 0
    private var action: String? = null
    private var mode: String? = null

    fun setTimestamp(timestamp: Long): BigPictureShowMode {
        this.timestamp = timestamp
        return this
    }

    fun setAction(action: String?): BigPictureShowMode {
        this.action = action
        return this
    }

    fun setMode(mode: String?): BigPictureShowMode {
        this.mode = mode
        return this
    }

    fun report() {
        EventReporter.reportEvent("", timestamp, System.currentTimeMillis(), this, "v3")
    }
}
