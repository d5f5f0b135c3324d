/*
 * Every callback is keyed by window id, so one listener can handle several windows; onSpread also
 * carries the new spread state.
 */
package playwindow

/**
 * 播放窗口上的操作：输入密码、播放、停止录制、重播、展开与标签。
 */
interface PlayWindowControlListener {
    fun onInputPassword(winID: Int)

    fun onPlayClick(winID: Int)

    fun onStopRecord(winID: Int)

    fun onInputRtspPassword(winID: Int)

    fun onWindowClick(winID: Int)

    fun onSpread(winID: Int, isSpread: Boolean)

    fun onReplayClick(winID: Int)

    fun onTagClick(winID: Int, tag: String)
}
