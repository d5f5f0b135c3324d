package scene

import app.http.MessageFailureInterceptor
import app.selronia.SelroNiaRunner
import appcontext.AppContextHolder
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.android.ims.R
import com.mm.android.selronia.api.entity.SceneInfo
import execution.SceneExecutionListener
import network.HttpRequests
import task.TaskRunner

/**
 * The family's scenes as the home page and the home-screen widgets use them: the scene list,
 * running one through the scene runner, and their icons. Each cloud call runs off the main thread
 * and answers through its interceptor.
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

    fun loadSceneList(familyId: String?, callback: MessageFailureInterceptor<List<SceneInfo>>) = queryScenes(familyId, callback)

    fun getSceneList(familyId: String?, callback: MessageFailureInterceptor<List<SceneInfo>>) = queryScenes(familyId, callback)

    /**
     * Runs the scene; the listener hears that it started, then whether every action was done, one
     * failed, or the scene has none.
     */
    fun executeScene(familyId: String, sceneId: Long, smartType: String?, isWidget: Boolean, listener: SceneExecutionListener) {
        SelroNiaRunner().execute(familyId, sceneId, smartType, isWidget, object : app.scene.SceneExecutionListener {
            override fun start() = listener.start()

            override fun onExecuteSuccess() = listener.onSuccess()

            override fun onExecuteFailed() = listener.onFailure()

            override fun onNoCommands() = listener.onActionEmpty()
        })
    }

    /** A switch scene (homeType "subscription") shows whether it is on; other scenes keep their icon. */
    fun updateScenePicture(scene: SceneInfo) {
        if ("subscription" == scene.homeType) {
            scene.picture = if (scene.status == 0) "home_control_icon_guanbiwurao" else "home_control_icon_kaiqiwurao"
        }
    }

    /** The drawable of the scene's icon name; the plain scene icon when the app has none of that name. */
    fun getSceneIconRes(picture: String?): Int {
        val context = AppContextHolder.getContext()
        val id = if (picture.isNullOrEmpty()) 0 else context.resources.getIdentifier(picture, "drawable", context.packageName)
        return if (id != 0) id else R.drawable.scene_icon_default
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
