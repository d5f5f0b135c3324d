/*
 * Seven play-page sources; the page matches them by name, so renaming one changes its behaviour.
 */
package com.mm.lc.recordplay

/**
 * 单录像播放页的来源：播放页按其名字（SINGLE_RECORD_PLAY_TYPE）决定播放什么。
 */
enum class SingleRecordPlayType {
    commonRecordPlay,
    messageRecordPlay,
    localFileRecordPlay,
    dailyRecordPlay,
    dailyOverviewRecordPlay,
    concentrateRecordPlay,
    delayedRecordPlay
}
