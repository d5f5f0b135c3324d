package livepreview

import androidx.fragment.app.Fragment

/**
 * 实况页预览状态的助手：持有页面，预览面板收起时回调页面（收起并按需恢复播放）。
 */
class PreviewStateHelper(private val fragment: Fragment, private val onCollapsed: () -> Unit) {
    // live preview fragment
    /** The helper holds nothing past the page (no listener or view of its own). */
    fun release() {}
}
