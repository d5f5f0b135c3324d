package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** One step page of a network-config unit; isFallback "0" is the failure step, "1" the success step. */
data class QueryNetworkSteps(
    var isFallback: String? = ""
) : Serializable
