package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询可无感配网的路由器及其发现的设备 */
class GetDevicesForSenselessNetConfigRequest : BaseRequest("iot.manager.GetDevicesForSenselessNetConfig")
