package controlcallback

/**
 * 播放开始与停止时的回调。
 */
class ControlCallbacks(
    val onStarted: () -> Unit,
    val onStopped: () -> Unit,
)
