/*
 * Saves a family's home scene order in the background. saveSceneSortOrder wraps a POST of the
 * family id and sort list to iot.smart.SaveHomeSort, with a 15000 ms timeout, in a BaseTask and
 * hands it to TaskRunner. The callback, set as the task's interceptor, gets the outcome. The
 * single instance comes from getInstance.
 */
package pi

import app.http.MessageFailureInterceptor
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.lib.http.http.LCApi
import com.mm.android.selronia.api.entity.MixtureHomeSortItem
import com.mm.android.selronia.api.response.CommonBoolResponse
import network.HttpRequests
import task.TaskRunner

/**
 * 首页场景的排序：按首页上的顺序保存一个家庭的场景顺序（后台执行，结果交给回调）。
 */
class AppConfig private constructor() {

    fun saveSceneSortOrder(familyId: String?, sortItems: List<MixtureHomeSortItem>, callback: MessageFailureInterceptor<Boolean>) {
        val params = mapOf("familyId" to familyId, "sortList" to sortItems)
        val task = object : BaseTask<Boolean>() {
            // The answer's code, description and reminder are wrapped with true only when its data
            // reports a true result; absent data gives false.
            override fun onBackground() = HttpRequests.execute(LCApi.POST("iot.smart.SaveHomeSort", CommonBoolResponse::class.java), params, TIMEOUT)
                .let { HttpErrors.create(it.code(), it.desc(), it.errorReminder(), it.data()?.isResult == true) }
        }
        task.setInterceptor(callback)
        TaskRunner.execute("saveSceneSortOrder", task)
    }

    companion object {
        private const val TIMEOUT = 15000
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
