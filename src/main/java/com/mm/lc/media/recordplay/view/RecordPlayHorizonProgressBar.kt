/*
 * The horizontal playback bar adds a setter for the base bar's current-time text and a reset that
 * zeroes both absolute times before clearing progress.
 */
package com.mm.lc.media.recordplay.view

import android.content.Context
import android.util.AttributeSet
import com.mm.lc.baseplaymodule.ui.RecordProgressBar

/**
 * 横屏回放的进度条。
 */
class RecordPlayHorizonProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecordProgressBar(context, attrs) {

    fun setCurTimeText(text: String) {
        curTimeText = text
    }

    /** 清掉录像的起止时间。 */
    fun clearRecordTime() {
        setAbsoluteStartTime(0)
        setAbsoluteEndTime(0)
        resetProgress()
    }
}
