/*
 * Counts started activities from the lifecycle manager's start and stop events. It tells the
 * registered callbacks only when the count moves between zero and one, which is when the app
 * enters or leaves the foreground. Listeners of the other listener type are wrapped in callbacks,
 * so both kinds share one list.
 */
package foreground

import com.lc.base.ActivityLifecycleManager
import lifecycle.OnForegroundChangedListener
import player.PlayerCallback

/**
 * 监听应用前后台切换：统计已 start 的 Activity 数量（由 ActivityLifecycleManager 转发），0 与非 0 之间变化时通知监听者。
 */
class AppForegroundMonitor private constructor() {

    private val listeners = mutableListOf<PlayerCallback>()
    /**
     * A stop with the count already at zero is ignored, so the count never drops below zero.
     */
    private var startedCount = 0

    init {
        ActivityLifecycleManager.getInstance().addOnStartListener {
            startedCount++
            if (startedCount == 1) notifyChanged(true)
        }
        ActivityLifecycleManager.getInstance().addOnStopListener {
            if (startedCount > 0) {
                startedCount--
                if (startedCount == 0) notifyChanged(false)
            }
        }
    }

    fun addOnForegroundChangedListener(listener: PlayerCallback) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnForegroundChangedListener(listener: PlayerCallback) {
        listeners.remove(listener)
    }

    private fun notifyChanged(foreground: Boolean) {
        // Iterates over a copy, so a listener may remove itself while it is being notified.
        listeners.toList().forEach { it.onAppForegroundChanged(foreground) }
    }

    companion object {
        private val monitor by lazy { AppForegroundMonitor() }

        @JvmStatic
        fun getInstance(): AppForegroundMonitor = monitor

        @JvmStatic
        fun get(): AppForegroundMonitor = monitor
    }

    // live lock fragment
    private val changedListeners = HashMap<OnForegroundChangedListener, PlayerCallback>()

    fun addOnForegroundChangedListener(listener: OnForegroundChangedListener) {
        // getOrPut reuses the wrapper already made for a listener, so adding the same listener
        // twice still leaves one entry in the list, and removal finds it.
        addOnForegroundChangedListener(changedListeners.getOrPut(listener) {
            object : PlayerCallback {
                override fun onAppForegroundChanged(appForeground: Boolean) = listener.onForegroundChanged(appForeground)
            }
        })
    }

    fun removeOnForegroundChangedListener(listener: OnForegroundChangedListener) {
        changedListeners.remove(listener)?.let { removeOnForegroundChangedListener(it) }
    }
}
