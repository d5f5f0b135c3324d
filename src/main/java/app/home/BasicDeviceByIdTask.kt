/*
 * onBackground calls HomeDeviceRepository.getHomeDeviceById with the group id, both ids, true and
 * groupControlFlg; FailHandlingTask then calls onSuccess or onFailure, which only message the
 * handler.
 */
package app.home

import android.os.Handler
import app.http.FailHandlingTask
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.stl.http.HttpResponse

/**
 * 后台按 id 拉取一台设备并写入该分组的缓存，拉到后把设备作为消息发给 handler（what 为 1，失败为 0）。
 */
class BasicDeviceByIdTask(
    private val groupId: Long,
    private val productId: String?,
    private val deviceId: String?,
    private val groupControlFlg: String?,
    private val handler: Handler
) : FailHandlingTask<HomeDeviceInfo>() {

    init {
        // The base task shows no failure message, so what 0 is the only failure signal.
        setShowFailureMessage(false)
    }

    override fun onBackground(): HttpResponse<HomeDeviceInfo> =
        HttpErrors.success(HomeDeviceRepository.getHomeDeviceById(groupId, productId, deviceId, true, groupControlFlg))

    override fun onSuccess(result: HttpResponse<HomeDeviceInfo>?) {
        handler.sendMessage(handler.obtainMessage(1, result?.data()))
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        handler.sendEmptyMessage(0)
        return true
    }
}
