package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** One step page of a network-config unit; isFallback "0" is the failure step, "1" the success step. */
data class QueryNetworkSteps(
    var isFallback: String? = "",
    var help: Help? = null
) : Serializable {
    /** 步骤的帮助：标题与帮助页地址（如何复位设备） */
    data class Help(
        var helpUrlTitle: String? = "",
        var helpUrl: String? = ""
    ) : Serializable
}
