package startup

import android.app.Application
import android.os.Process
import android.os.SystemClock
import com.mm.android.mobilecommon.jjevent.bean.AppLaunchTime

/** Notes in the launch record when the analytics came up, counted from the process start. */
object StartupTracker {
    @JvmStatic
    fun init(application: Application) {
        val sinceStart = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        AppLaunchTime.getInstance().addSDKInitData("Analytics", sinceStart, false)
    }
}
