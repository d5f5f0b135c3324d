/*
 * Keeps the last bind info in a process-wide field that runBindInfo fills and getCachedBindInfo
 * reads. runBindInfo calls its block inside suspendFlow, then binds the main device through the
 * IotModel from Koin. bindSubDevices works separately on a caller-supplied bind function.
 */
package com.mm.android.iotdeviceadd.module.common

import com.lc.lib.coroutine.suspendFlow
import com.mm.android.iotdeviceadd.entity.BindIotResponse
import com.mm.android.iotdeviceadd.entity.GetIotInfoByBindResponse
import com.mm.android.iotdeviceadd.entity.RelatedDevice
import com.mm.android.iotdeviceadd.repository.IotModel
import kotlinx.coroutines.flow.Flow
import logging.Logger
import org.koin.java.KoinJavaComponent

/**
 * 绑定主设备及其子设备：先取绑定前的设备信息并缓存（子设备、是否自动绑定子设备、家庭），再把主设备绑定到账号。
 */
object SonDeviceUtils {

    private var cachedBindInfo: GetIotInfoByBindResponse? = null

    fun getCachedBindInfo(): GetIotInfoByBindResponse? = cachedBindInfo

    /**
     * Replaces the cached value with info; passing null empties it.
     */
    fun clearCache(info: GetIotInfoByBindResponse?) {
        cachedBindInfo = info
    }

    fun runBindInfo(block: () -> GetIotInfoByBindResponse): Flow<BindIotResponse> = suspendFlow {
        val info = block()
        cachedBindInfo = info
        val model = KoinJavaComponent.get<IotModel>(IotModel::class.java)
        // Copies the cloud's familyId into deviceInfo only when deviceInfo has none yet, so a
        // family set earlier is kept; a null familyId changes nothing.
        info.familyId?.takeIf { model.getDeviceInfo().familyId.isNullOrEmpty() }?.let { model.getDeviceInfo().familyId = it }
        model.bindIot()
    }

    /** 逐个绑定子设备（在后台线程），绑定成功的标记 isBindSuccess */
    fun bindSubDevices(devices: List<RelatedDevice>?, bind: (String, String) -> Unit) {
        // Devices missing a product or device id are dropped, which keeps the !! below from
        // failing; an empty result starts no thread.
        val list = devices.orEmpty().filter { it.productId != null && it.deviceId != null }
        if (list.isEmpty()) return
        // One background thread binds the devices in order while the method returns at once.
        // isBindSuccess flags appear on the caller's objects later, and a failed device is logged
        // and skipped.
        Thread {
            list.forEach { device ->
                try {
                    bind(device.productId!!, device.deviceId!!)
                    device.isBindSuccess = true
                } catch (e: Exception) {
                    Logger.log("316661", "Sub device bind failed: ${device.deviceId} $e")
                }
            }
        }.start()
    }
}
