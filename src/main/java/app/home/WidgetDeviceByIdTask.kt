/*
 * Fetches one device by group, product and device id in the background through
 * HomeDeviceRepository. It wraps the device's Gson JSON in a successful HttpResponse and passes
 * both results to the optional callback. With no callback, onFailure returns true.
 */
package app.home

import app.http.FailHandlingTask
import app.http.FailureInterceptor
import com.google.gson.Gson
import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.http.HttpResponse

/**
 * 小组件按 id 拉取一台设备（写入首页各缓存），把设备的 JSON 交给回调。
 */
class WidgetDeviceByIdTask(
    private val groupId: Long,
    private val productId: String?,
    private val deviceId: String?,
    private val groupControlFlg: String?,
    private val callback: FailureInterceptor<String?>?
) : FailHandlingTask<String?>() {

    init {
        setShowFailureMessage(false)
    }

    override fun onBackground(): HttpResponse<String?> {
        // The false argument and groupControlFlg go straight to the repository. A null device
        // still succeeds, since Gson writes it as "null".
        val device = HomeDeviceRepository.getHomeDeviceById(groupId, productId, deviceId, false, groupControlFlg)
        return HttpErrors.success(Gson().toJson(device))
    }

    override fun onSuccess(result: HttpResponse<String?>?) {
        callback?.onSuccess(result)
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        return callback?.onFailure(result) ?: true
    }
}
