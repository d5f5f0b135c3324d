package liveui

import androidx.fragment.app.Fragment

/**
 * 实况页播放助手：持有页面，有事件时回调页面处理。
 */
class LivePlayHelper(private val fragment: Fragment, private val onEvent: () -> Unit)
