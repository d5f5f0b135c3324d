package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** The cloud's answer on the base station (doorbell hub) a doorbell is bound to. */
class QueryBaseStationBindDeviceInfoResponse : Serializable
