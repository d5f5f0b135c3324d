/*
 * Callback that reports a clarity switch's start, success and failure.
 */
package switcher

/**
 * 切换实况码流（清晰度）的过程回调：开始、成功、失败。
 */
object StreamSwitcher {
    interface Callback {
        fun onStart()

        fun onSuccess()

        fun onFailure()
    }
}
