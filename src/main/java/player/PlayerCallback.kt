package player

/**
 * 应用前后台切换回调，由 AppForegroundMonitor 分发。
 */
interface PlayerCallback {
    fun onAppForegroundChanged(appForeground: Boolean)
}
