/*
 * Fetches activity pop-up lists from the cloud on background tasks, for the home page or for one
 * device channel. Each result goes to the caller's callback, or null on failure. Both query kinds
 * share one counter of requests in flight, which isRequestFinish reads.
 */
package api

import app.api.PopApi
import app.http.FailureInterceptor
import com.android.lc.activities.pop.entity.ActivityPopListInfo
import com.lc.btl.lf.thread.BaseTask
import com.lc.device.model.BasicDeviceInfo
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import network.HttpRequests
import task.TaskRunner
import java.util.concurrent.atomic.AtomicInteger

/**
 * 活动弹窗数据的默认实现：向云端查询页面的弹窗列表
 */
class DialogFactory : PopApi {

    /** 正在进行的查询数 */
    private val requesting = AtomicInteger(0)

    /**
     * True only when every started query has reached its success or failure handler. Overlapping
     * queries keep it false until the last one ends.
     */
    override fun isRequestFinish(): Boolean = requesting.get() == 0

    override fun queryHomeActivityInfos(callback: (ActivityPopListInfo?) -> Unit) {
        query("app.activity.QueryHomeActivityInfos", HashMap(), callback)
    }

    override fun queryMediaActivityInfos(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        productInfoBean: BasicDeviceInfo?,
        callback: (ActivityPopListInfo?) -> Unit
    ) {
        val params = HashMap<String, Any>()
        // Missing ids are sent as empty strings, so the request always carries all three keys.
        params["productId"] = productId.orEmpty()
        params["deviceId"] = deviceId.orEmpty()
        params["channelId"] = channelId.orEmpty()
        // 设备品类，云端按品类下发弹窗；设备不在缓存中时不带
        productInfoBean?.catalog?.let { params["catalog"] = it }
        query("app.activity.QueryMediaActivityInfos", params, callback)
    }

    private fun query(method: String, params: Map<String, Any>, callback: (ActivityPopListInfo?) -> Unit) {
        // Counted before the task is queued, so isRequestFinish is already false when
        // queryHomeActivityInfos or queryMediaActivityInfos returns.
        requesting.incrementAndGet()
        val task = object : BaseTask<ActivityPopListInfo>() {
            override fun onBackground(): HttpResponse<ActivityPopListInfo> {
                // Runs in the task's background step, with TIMEOUT passed as the request's time
                // limit.
                return HttpRequests.execute(LCApi.POST(method, ActivityPopListInfo::class.java), params, TIMEOUT)
            }
        }
        task.setInterceptor(object : FailureInterceptor<ActivityPopListInfo>() {
            override fun onSuccess(result: HttpResponse<ActivityPopListInfo>) {
                super.onSuccess(result)
                // 先结束计数，回调中重新执行等待的规则时请求已结束
                requesting.decrementAndGet()
                callback(result.data())
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                val handled = super.onFailure(result)
                // The count drops on failure too, so a failed query cannot leave isRequestFinish
                // false. The callback then gets null in place of data.
                requesting.decrementAndGet()
                callback(null)
                return handled
            }
        }.setShowFailureMessage(false))
        // Each query becomes a separate task under the same name, so several can run at once.
        TaskRunner.execute("DialogFactory", task)
    }

    companion object {
        private const val TIMEOUT = 15000
    }
}
