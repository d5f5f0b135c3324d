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
 * The scenes of a family as the home page and the home-screen widgets use them: listed from the
 * cloud (iot.scene.ListScene), run through the scene runner, and their icons.
 */
class AppConfig private constructor() {

    /** The answer data of the scene list. */
    class SceneList {
        var scenes: List<SceneInfo>? = null
    }

    fun loadSceneList(familyId: String, callback: MessageFailureInterceptor<List<SceneInfo>>) {
        val task = object : BaseTask<List<SceneInfo>>() {
            override fun onBackground(): HttpResponse<List<SceneInfo>> {
                val response = HttpRequests.execute(LCApi.POST("iot.scene.ListScene", SceneList::class.java), mapOf("familyId" to familyId), TIMEOUT)
                return HttpErrors.create(response.code(), response.desc(), response.errorReminder(), response.data()?.scenes ?: emptyList())
            }
        }
        task.setInterceptor(callback)
        TaskRunner.execute("loadSceneList", task)
    }

    fun queryScenes(familyId: String, callback: MessageFailureInterceptor<List<SceneInfo>>) = loadSceneList(familyId, callback)

    fun getSceneList(familyId: String, callback: MessageFailureInterceptor<List<SceneInfo>>) = loadSceneList(familyId, callback)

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

    companion object {
        private const val TIMEOUT = 15000
        private val INSTANCE = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = INSTANCE
    }
}
