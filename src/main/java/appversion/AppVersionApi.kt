package appversion

import app.http.MessageFailureInterceptor
import com.lc.btl.lf.thread.BaseTask
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.android.ims.entity.AppVersionInfo
import network.HttpRequests
import task.TaskRunner

/**
 * The cloud call about the newest app version. It runs on the app's task runner and its answer
 * reaches the given interceptor on the main thread.
 */
class AppVersionApi private constructor() {

    /** The newest version and the language fixes newer than languageCode (empty: all of them). */
    fun getAppVersion(languageCode: String, callback: MessageFailureInterceptor<AppVersionInfo>) {
        val task = object : BaseTask<AppVersionInfo>() {
            override fun onBackground(): HttpResponse<AppVersionInfo> =
                HttpRequests.execute(LCApi.POST("app.version.GetAppVersion", AppVersionInfo::class.java), mapOf("multiLangCode" to languageCode), 15000)
        }
        task.setInterceptor(callback)
        TaskRunner.execute("AppVersionApi", task)
    }

    companion object {
        private val instance = AppVersionApi()

        @JvmStatic
        fun get(): AppVersionApi = instance
    }
}
