package com.mm.lc.baseplaymodule.report.annotation

/**
 * 上报事件中的播放页模式
 */
enum class MediaMode(val mode: String) {
    Standard("standard")
}
