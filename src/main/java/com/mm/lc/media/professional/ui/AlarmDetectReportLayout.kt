package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 消息列表（竖屏）上方的告警检测报告区：消息页的视图绑定只按类型找到它，内容由使用它的页面放入。
 */
class AlarmDetectReportLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
