package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * The cloud's answer to binding a device ("iot.manager.BindDevice"): whether the device exists,
 * its bind state, its name and model, the account it is bound to, and the step that follows
 * (e.g. "freeStrategyReceive").
 */
data class BindIotResponse(
    var deviceExist: String? = "",
    var status: String? = "",
    var bindStatus: String? = "",
    var deviceName: String? = "",
    var productModel: String? = "",
    var userAccount: String? = "",
    var nextStep: String? = ""
) : Serializable {
    /** The step that follows, as the action the app runs next (read by the host's bind callback). */
    fun getNextStepUrl(): String? = nextStep
}
