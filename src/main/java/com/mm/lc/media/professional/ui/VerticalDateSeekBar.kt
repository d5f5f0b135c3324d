package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 录像页的竖向日期时间轴
 */
class VerticalDateSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
