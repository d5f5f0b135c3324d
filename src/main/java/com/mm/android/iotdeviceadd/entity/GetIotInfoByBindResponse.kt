/*
 * Holds a device's binding details in one record that Moshi fills from JSON, and implements
 * Serializable, so writing it with Java serialization also requires RelatedDevice to be
 * serializable.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The Moshi adapter fails when nextStep is absent or null, or when a list field is explicitly
 * null; absent nullable fields become null and absent defaulted fields keep their defaults.
 */
@JsonClass(generateAdapter = true)
data class GetIotInfoByBindResponse(
    var deviceExist: String?,
    var bindStatus: String?,
    var model: String?,
    var status: String?,
    var userAccount: String?,
    var communicate: String?,
    var wifiConfigMode: String?,
    var nextStep: String,
    var defaultCommunication: String?, //默认配网模式
    var mac: String?,
    var communicateProtocol: String?,
    var componentOrAp: Boolean?,
    var getTokenFlag: String?,
    var extraNetworkConfig: String?,
    var secondaryNetworkConfigFlag: Boolean?,
    var deviceModelPic: String?,
    var bindProcessConfig : List<String> = arrayListOf(),
    var cloudModels: List<String> = arrayListOf(), // Cloud models
    var deviceSpec: String?,
    var clientUpgradeFlag: Int?,
    var deviceType: String? ="",
    var supportSelfUnBind: Boolean? = false,
    var familyId   : String?   = null,
    var relatedDevices   : List<RelatedDevice> = arrayListOf(),
    var autoBindSubDeviceFlag:Int?,
) : Serializable {
    companion object {
        /**
         * As a const, the value is inlined wherever it is used, so every caller compares against
         * the same literal.
         */
        const val INSENSITIVE_NETWORK = "insensitiveNetwork"
    }
}
