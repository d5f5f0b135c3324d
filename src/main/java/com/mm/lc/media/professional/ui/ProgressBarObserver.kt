/*
 * Setters a playback progress bar takes from outside. PlaybackVerticalProgressBar passes each call
 * on to its inner RecordProgressBar.
 */
package com.mm.lc.media.professional.ui

/**
 * 回放进度条：由外部设置起止时间、当前时间和进度，并作为回调中的来源传给监听者
 */
interface ProgressBarObserver {
    fun setAbsoluteStartTime(startTime: Long)

    fun setAbsoluteEndTime(endTime: Long)

    fun setRelativeStartTime(startTime: Long)

    fun setRelativeEndTime(endTime: Long)

    fun setCurrentTime(seconds: Long)

    fun setProgress(progress: Int)
}
