/*
 * Gives the fixed state names "talk" and "paused" as strings.
 */
package livecore

/**
 * 播放状态名：对讲、暂停
 */
object StatusNotifier {
    fun talkEvent(): String = "talk"

    fun pausedStatus(): String = "paused"
}
