package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** The cloud's answer on the base station (doorbell hub) a doorbell is bound to: the devices bound to it. */
class QueryBaseStationBindDeviceInfoResponse : Serializable {
    var bindDevices: List<RelatedDevice> = emptyList()
}
