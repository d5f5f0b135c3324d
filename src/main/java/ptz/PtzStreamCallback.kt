/*
 * Wraps two lambdas so PtzController can run them when a turn starts and when it ends.
 */
package ptz

/**
 * 云台转动命令开始（onStart）与结束（onStop）时的回调，加入 PtzController 后由它告知。
 */
class PtzStreamCallback(private val onStart: () -> Unit, private val onStop: () -> Unit) {
    fun notifyStart() = onStart()

    fun notifyStop() = onStop()
}
