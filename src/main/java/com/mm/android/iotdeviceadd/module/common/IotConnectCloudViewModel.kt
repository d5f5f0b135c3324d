/*
 * Wraps IotModel bind-info calls as flows: one polls the device until it is online or reported
 * bindByOther, the other fetches once with the offlineConfig bind value.
 */
package com.mm.android.iotdeviceadd.module.common

import com.lc.lib.coroutine.suspendFlow
import com.mm.android.iotdeviceadd.base.BaseViewModel
import com.mm.android.iotdeviceadd.entity.GetIotInfoByBindResponse
import com.mm.android.iotdeviceadd.repository.IotModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

/**
 * 连云、绑定页的数据：等设备上线（或发现已被他人绑定），离线配置的设备信息。
 */
class IotConnectCloudViewModel(private val iotModel: IotModel) : BaseViewModel() {

    fun getModel(): IotModel = iotModel

    /** 每 3 秒查一次设备，直到它在线或已被他人绑定；发出其绑定状态 */
    fun getBindByOtherFlow(): Flow<String> = suspendFlow {
        var info = iotModel.getIotInfoByBind()
        // There is no limit on rounds; polling goes on until one of the two statuses appears or
        // the collector is cancelled.
        while (info.status != "online" && info.bindStatus != "bindByOther") {
            delay(3000)
            info = iotModel.getIotInfoByBind()
        }
        // Stores the last status on the shared deviceInfo, with null stored as empty, before
        // emitting the bind status (also empty when null).
        iotModel.getDeviceInfo().status = info.status.orEmpty()
        info.bindStatus.orEmpty()
    }

    /** 离线配置：不等设备上线，直接取绑定所需的设备信息 */
    fun getOfflineConfigFlow(): Flow<GetIotInfoByBindResponse> = suspendFlow {
        iotModel.getIotInfoByBind(bind = "offlineConfig")
    }
}
