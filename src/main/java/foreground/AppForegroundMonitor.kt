package foreground

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appcontext.AppContextHolder
import player.PlayerCallback

/**
 * 监听应用前后台切换：统计已 start 的 Activity 数量，0 与非 0 之间变化时通知监听者。
 */
class AppForegroundMonitor private constructor() : Application.ActivityLifecycleCallbacks {

    private val listeners = mutableListOf<PlayerCallback>()
    private var startedCount = 0

    init {
        AppContextHolder.getApplication()?.registerActivityLifecycleCallbacks(this)
    }

    fun addOnForegroundChangedListener(listener: PlayerCallback) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnForegroundChangedListener(listener: PlayerCallback) {
        listeners.remove(listener)
    }

    private fun notifyChanged(foreground: Boolean) {
        listeners.toList().forEach { it.onAppForegroundChanged(foreground) }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) notifyChanged(true)
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount == 0) return
        startedCount--
        if (startedCount == 0) notifyChanged(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private val monitor by lazy { AppForegroundMonitor() }

        @JvmStatic
        fun getInstance(): AppForegroundMonitor = monitor
    }
}
