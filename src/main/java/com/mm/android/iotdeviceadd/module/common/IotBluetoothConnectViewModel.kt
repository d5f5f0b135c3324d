/*
 * Binds devices one at a time on the IO dispatcher, in list order. Each device is emitted right
 * after its status is set, so a collector sees progress per device. The device objects are changed
 * in place.
 */
package com.mm.android.iotdeviceadd.module.common

import com.lc.lib.entity.BatchDevice
import com.mm.android.iotdeviceadd.base.BaseViewModel
import com.mm.android.iotdeviceadd.repository.IotModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.Dispatchers

/** 批量蓝牙添加：把已入网的设备逐台绑定到账号，每台绑完发出一次（成功 status 3，失败 2） */
class IotBluetoothConnectViewModel(private val iotModel: IotModel) : BaseViewModel() {

    fun bindDevices(devices: List<BatchDevice>): Flow<BatchDevice> = flow {
        devices.forEach { device ->
            device.status = try {
                iotModel.getIotInfoByBind(device.pid, device.sn, "gotoBind")
                3
            } catch (e: Exception) {
                2
            }
            emit(device)
        }
    }.flowOn(Dispatchers.IO)
}
