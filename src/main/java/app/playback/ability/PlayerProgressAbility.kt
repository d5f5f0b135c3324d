/*
 * Implementers receive the start and end of loading, and integer progress values.
 */
package app.playback.ability

/**
 * 播放进度能力：加载开始、加载结束与进度通知
 */
interface PlayerProgressAbility {
    fun notifyLoadStart()

    fun notifyLoadEnd()

    fun notifyProgress(progress: Int)
}
