package com.mm.android.devicehomemodule.presenter

import android.os.Handler
import android.os.Looper
import app.home.HomeDeviceRepository
import com.lc.base.BasePresenter2
import com.lc.device.model.DeviceLite
import com.lc.lib.entity.HomeApInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.stl.exception.BusinessException
import com.mm.android.devicehomemodule.api.DeviceHomeApi
import com.mm.android.devicehomemodule.api.QuerySearchAiRecommendApi
import devicesearch.DeviceSearchView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.HttpRequests
import task.TaskRunner

/**
 * 设备搜索：在首页缓存的设备中按名称搜索，点到的设备、通道、配件的信息，以及 AI 搜索推荐。
 */
class DeviceSearchPresenter<V : DeviceSearchView>(view: V) : BasePresenter2<V>(view) {

    /**
     * The account's devices whose name, or a channel's or accessory's name, holds the keyword
     * (case ignored); an empty keyword finds none.
     */
    fun searchDevices(keyword: String): List<DeviceLite> {
        val key = keyword.trim()
        if (key.isEmpty()) {
            return ArrayList()
        }
        return HomeDeviceRepository.getDeviceLites().filter { device ->
            device.deviceName.orEmpty().contains(key, true)
                    || device.channelLites.any { it.getChannelName().orEmpty().contains(key, true) }
                    || device.apLites.any { it.getApName().orEmpty().contains(key, true) }
        }
    }

    /** The device as the cloud gives it now (it is put in the caches), or null when it cannot be had. */
    suspend fun fetchDeviceInfo(productId: String, deviceId: String?, needAdd: Boolean, groupControlFlg: String? = ""): HomeDeviceInfo? =
        withContext(Dispatchers.IO) {
            try {
                HomeDeviceRepository.getHomeDeviceById(-1L, productId, deviceId, needAdd, groupControlFlg)
            } catch (e: BusinessException) {
                null
            }
        }

    suspend fun fetchChannelInfo(productId: String, deviceId: String?, channelId: String?): HomeChannelInfo? =
        withContext(Dispatchers.IO) { HomeDeviceRepository.getChannelInfoCopy(productId, deviceId, channelId) }

    suspend fun fetchApInfo(productId: String, deviceId: String?, apId: String?): HomeApInfo? =
        withContext(Dispatchers.IO) { HomeDeviceRepository.getApInfoCopy(productId, deviceId, apId) }

    /** Asks the cloud for AI search suggestions; the page shows them when there are any. */
    fun queryAiRecommend() {
        val main = Handler(Looper.getMainLooper())
        TaskRunner.execute {
            try {
                val response = HttpRequests.execute(DeviceHomeApi.queryShowCaseApi, HashMap<String, Any>(), TIMEOUT)
                val showCases = (response.data() as QuerySearchAiRecommendApi.Response?)?.showCases
                if (!showCases.isNullOrEmpty()) {
                    main.post { view?.showAiRecommend(showCases.toMutableList()) }
                }
            } catch (e: BusinessException) {
                // No suggestions: the page keeps its plain search tip.
            }
        }
    }

    companion object {
        private const val TIMEOUT = 15000
    }
}
