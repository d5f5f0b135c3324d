/*
 * Holds the latest play status string; every notify method just overwrites it.
 */
package im

/**
 * 预览页播放状态的通知者：记下最近一次的状态（停止、刷新、对讲、暂停、恢复等）
 */
class PlayStatusNotifier {
    /**
     * Empty until the first event.
     */
    var status: String = ""
        private set

    fun emit(event: String) {
        status = event
    }

    fun post(event: String) = emit(event)

    fun update(state: String) = emit(state)

    fun notifyStatus(state: String) = emit(state)

    fun notifyResumed(state: String) = emit(state)

    fun notifyStopped(state: String) = emit(state)

    companion object {
        // The stop event's string, for callers that emit it.
        fun stopEvent(): String = "stop"
    }
}
