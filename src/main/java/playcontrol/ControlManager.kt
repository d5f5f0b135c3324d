package playcontrol

import controlcallback.ControlCallbacks

/**
 * 持有播放开始/停止的回调，设置前不回调。
 */
class ControlManager {
    private var callbacks: ControlCallbacks? = null

    fun setCallbacks(callbacks: ControlCallbacks?) {
        this.callbacks = callbacks
    }
}
