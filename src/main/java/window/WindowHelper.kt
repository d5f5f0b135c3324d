/*
 * Keeps a tip string and a top margin for each window in maps keyed by window id. A later show
 * call replaces that window's earlier tip, and release empties both maps.
 */
package window

import app.player.listener2.WindowEventListener

/**
 * 播放窗口上的提示：加密（需输入密码）、错误码，窗口播放后清除；提示上的操作（重试、输入密码）告知 listener。
 */
class WindowHelper(private val listener: WindowEventListener) {
    private val tips = HashMap<Int, String>()
    private val topMargins = HashMap<Int, Int>()

    fun showEncryptTip(winId: Int, rtspAuthFailed: Boolean) {
        tips[winId] = if (rtspAuthFailed) "rtsp_auth" else "encrypt"
    }

    fun showError(winId: Int, code: Int) {
        // Code 12, for example, is stored as "error:12".
        tips[winId] = "error:$code"
    }

    fun setTopMargin(winId: Int, margin: Int) {
        topMargins[winId] = margin
    }

    /** 窗口播放时去掉提示 */
    fun refresh(winId: Int, playing: Boolean, encrypted: Boolean, fullScreen: Boolean) {
        // Only playing is read here; a window that isn't playing keeps its tip.
        if (playing) tips.remove(winId)
    }

    fun release() {
        tips.clear()
        topMargins.clear()
    }
}
