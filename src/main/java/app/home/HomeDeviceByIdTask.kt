/*
 * Calls HomeDeviceRepository.getHomeDeviceById with only product and device id, the other
 * parameters left at their defaults, and wraps what it returns as a success.
 */
package app.home

import app.http.FailHandlingTask
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.stl.http.HttpResponse

/**
 * 后台按 id 拉取一台首页设备（写入首页各缓存），结果交给回调；失败只交给回调，不弹提示。
 */
class HomeDeviceByIdTask(
    private val productId: String?,
    private val deviceId: String?,
    private val callback: Callback<Any?>?
) : FailHandlingTask<HomeDeviceInfo>() {

    init {
        setShowFailureMessage(false)
    }

    override fun onBackground(): HttpResponse<HomeDeviceInfo> =
        HttpErrors.success(HomeDeviceRepository.getHomeDeviceById(productId = productId, deviceId = deviceId))

    override fun onSuccess(result: HttpResponse<HomeDeviceInfo>?) {
        callback?.onSuccess(result?.data())
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        // The code is turned into a string, so a null result gives the code "null" and a null
        // message; with no callback nothing is reported.
        callback?.onFail("" + result?.code(), result?.msg())
        return true
    }
}
