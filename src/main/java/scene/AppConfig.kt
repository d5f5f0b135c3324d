package scene

import app.http.MessageFailureInterceptor
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.android.selronia.api.entity.SceneInfo
import network.HttpRequests
import task.TaskRunner

/**
 * The family's scenes as the home page lists them. Each call runs off the main thread and answers
 * through its interceptor.
 */
class AppConfig private constructor() {

    /** The scene list of the cloud's answer. */
    class SceneList {
        var scenes: List<SceneInfo>? = null
    }

    fun queryScenes(familyId: String?, callback: MessageFailureInterceptor<List<SceneInfo>>) {
        val params = mapOf("familyId" to familyId)
        submit(callback) {
            val response = HttpRequests.execute(LCApi.POST("iot.smart.ListScenes", SceneList::class.java), params, TIMEOUT)
            HttpErrors.create(response.code(), response.desc(), response.errorReminder(), response.data()?.scenes ?: emptyList())
        }
    }

    private fun <T> submit(callback: MessageFailureInterceptor<T>, call: () -> HttpResponse<T>) {
        val task = object : BaseTask<T>() {
            override fun onBackground(): HttpResponse<T> = call()
        }
        task.setInterceptor(callback)
        TaskRunner.execute("AppConfig", task)
    }

    companion object {
        private const val TIMEOUT = 15000
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
