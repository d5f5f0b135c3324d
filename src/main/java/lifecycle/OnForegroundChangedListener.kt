/*
 * The single method reports the new state: true for foreground, false for background.
 */
package lifecycle

/**
 * 应用切到前台或后台时的回调（由 AppForegroundMonitor 分发）。
 */
interface OnForegroundChangedListener {
    fun onForegroundChanged(isAppForeground: Boolean)
}
