/*
 * The vertical playback bar only adds a setter that writes the base bar's current-time text.
 */
package com.mm.lc.media.recordplay.view

import android.content.Context
import android.util.AttributeSet
import com.mm.lc.baseplaymodule.ui.RecordProgressBar

/**
 * 竖屏回放的进度条。
 */
class RecordPlayVerticalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecordProgressBar(context, attrs) {

    fun setCurrentTimeText(text: String) {
        curTimeText = text
    }
}
