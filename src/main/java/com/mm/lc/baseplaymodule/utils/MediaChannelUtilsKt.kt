@file:JvmName("MediaChannelUtilsKt")

package com.mm.lc.baseplaymodule.utils

import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.RelatedDeviceInfo
import ext.orDefault
import media.MediaChannel
import app.media.StorageChecker
import app.media.StorageStateCheck
import app.media.StorageStateChecker
import app.channel.cache.ChannelVasRights

/**
 * True when the channel has the O2O doorbell capability, is not in full screen mode and has no fish eye
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isO2ODoorbell(): Boolean {
    // True only when the cm_doorbellO2O flag is present, not in full screen mode, and
    // no fish eye on this channel or its main channel.
    return this.channelRefSet.hasProperty("cm_doorbellO2O") && !this.isFullScreenMode && !this.hasFishEye()
}

/**
 * 获取属性
 * @receiver MediaChannel
 * @param property String
 * @return Any?
 */
fun MediaChannel.getChannelProperty(property: String, type: Int?): Any? {
    // Type 4 reads only from deviceStatus, so a null deviceStatus gives null rather than falling
    // back to the cache.
    return if (type == 4) {
        deviceStatus?.deviceProperties?.get(property)
    }else{
        BasicInfoCacheManager.getChannelProperties(productId, deviceId, channelId.toString(), property)
    }
}

/**
 * 获取设备状态
 * @receiver MediaChannel
 * @param type Int
 * @return Int?
 */
fun MediaChannel.getDeviceState(type: Int): Int? {
    // Type 4 takes ids from deviceStatus, so null ids reach the cache when deviceStatus is null. A
    // non-Int state becomes null through as?.
    return if(type == 4) {
        BasicInfoCacheManager.getDeviceProperties(
            deviceStatus?.productId,
            deviceStatus?.deviceId,
            "P_devState"
        ) as? Int
    }else{
        BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId,
            "P_devState"
        ) as? Int
    }
}


/**
 * 获取每页的数量
 * @receiver MediaChannel
 * @param type Int?
 * @return Int
 */
fun MediaChannel.getPageSize(type: Int?): Int{
    return if(type == 4) {
        // For type 4, a missing or non-Int LocalFilePageSize gives 30. Other types use the
        // channel's pageSize as is.
        deviceStatus?.deviceProperties?.get("LocalFilePageSize") as? Int ?: 30
    }else{
        getPageSize()
    }
}


/**
 * 获取低电模式状态值
 * @receiver MediaChannel
 * @return Int?
 */
fun MediaChannel.getPowerModeV3(): Int? {
    return BasicInfoCacheManager.getChannelProperties(productId, deviceId, channelId.toString(), "powerModeV3") as? Int
}

/**
 * Get related device info
 * @receiver MediaChannel
 * @return RelatedDeviceInfo?
 */
fun MediaChannel.getRelatedDeviceInfo(): RelatedDeviceInfo? {
    return BasicInfoCacheManager.getBasicDevice(productId, deviceId)?.relatedDeviceInfo
}


/**
 * Get device key
 * @receiver MediaChannel
 * @param type 4 uses the device status ids, otherwise the channel ids
 * @return StorageStateCheck
 */
fun MediaChannel.getDeviceKey(type: Int = 0): StorageStateCheck {
    return if(type == 4) {
        // Null ids from deviceStatus become empty strings, so a checker is always returned.
        StorageStateChecker(deviceStatus?.productId ?: "", deviceStatus?.deviceId ?: "")
    }else{
        StorageChecker(productId, deviceId)
    }
}

/** The storage state of the channel's device (type 4: of its related device), as the record edit page names it. */
fun getStateKey(channel: MediaChannel, type: Int): StorageStateCheck = channel.getDeviceKey(type)

fun MediaChannel.getRecordAbility(): StorageStateCheck = getDeviceKey()

fun MediaChannel.getStorageAbility(type: Int): StorageStateCheck = getDeviceKey(type)

/** The channel names the property among its refs (as hasFlagProperty asks the channel's own). */
fun MediaChannel.supportsProperty(property: String): Boolean = hasFlagProperty(property)

/**
 * 存在IOT无关联，并且有通道组,才算无关联
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.hasUnboundRelatedDevice(): Boolean {
    // A channel without a group never counts as unbound, even with no related device info.
    return channelGroup.hasChannel() && getRelatedDeviceInfo() == null
}

/**
 * Is nvr or channel encrypted
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isNvrEncrypted(): Boolean {
    // Not realtime gives false. Realtime and not an NVR gives true. Realtime NVR gives true only
    // when nvr_encryptKeyType equals 1. deviceStatus is non-null inside the branch because the ==
    // true check needs it.
    return if (this.isMainDeviceRealtime()) {
        if (deviceStatus?.channelRefs?.hasProperty("cm_iotnvr") == true) {
            deviceStatus!!.deviceProperties["nvr_encryptKeyType"] == 1
        } else {
            true
        }
    } else {
        false
    }
}

/**
 * Check if the channel has middle jump and no fish eye
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isIoTChannelWithoutFishEye(): Boolean {
    return this.hasMiddleJump() && !this.hasFishEye()
}

/**
 * Check if the channel has middle jump only and no fish eye
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isMiddleJumpOnlyWithoutFishEye(): Boolean {
    return this.hasMiddleJumpOnly() && !this.hasFishEye()
}

/**
 * 主设备是否走直连模式,含NVR状态
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isMainDeviceRealtime(): Boolean {
    if (deviceStatus != null) {
        // Checked first, so a missing cm_mainDeviceRealtime flag returns false for NVRs too.
        if (!deviceStatus!!.channelRefs.hasProperty("cm_mainDeviceRealtime")) {
            return false
        }
        if (deviceStatus!!.channelRefs.hasProperty("cm_iotnvr")) {
            // NVR设备权限
            val basicDevice = BasicInfoCacheManager.getBasicDevice(
                productId,
                deviceId,
                nvrProductId, nvrDeviceId
            )
            //流程：先判断NVR是否有权限，再判断nvr软开关是否有权限
            return if (basicDevice?.nvrAuthStatus != false) {
                (deviceStatus?.isOnline() == true && deviceStatus?.isConnectStateOn() == true)
            } else {
                true
            }
        }
        //设备在线，软开关打开
        return (deviceStatus?.isOnline() == true && deviceStatus?.isConnectStateOn() == true)
    }
    // A null deviceStatus always gives false.
    return false
}

/**
 * Whether the channel supports linking a third-party device
 */
fun MediaChannel.isThirdPartyDeviceLinked(): Boolean {
    return channelRefSet.hasProperty("std_thridDevConLink")
}

@JvmName("isThirdPartyDeviceLinkedOf")
fun isThirdPartyDeviceLinked(channel: MediaChannel): Boolean = channel.isThirdPartyDeviceLinked()

/**
 * Check if the nvr encrypt key type is 1
 * Returns true when the device is not an NVR
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isNvrEncryptKeyOne(): Boolean {
    // Same NVR key check as isNvrEncrypted but without the realtime condition. A null deviceStatus
    // or a non-NVR gives true.
    return if (this.deviceStatus?.channelRefs?.hasProperty("cm_iotnvr") == true) {
        deviceStatus!!.deviceProperties["nvr_encryptKeyType"] == 1
    } else {
        true
    }
}

/**
 * Check if the device state is 3
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isDeviceStateThree(type: Int): Boolean {
    return getDeviceState(type) == 3
}

/**
 * Check if the device state is 1 or the channel's device state is 2
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.isDeviceStateOneOrTwo(type: Int): Boolean {
    // The first check uses the type-dependent cache lookup. The second reads the channel's own
    // deviceState field.
    return getDeviceState(type) == 1 || this.deviceState == 2
}

@JvmName("isDeviceStateThreeOf")
fun isDeviceStateThree(channel: MediaChannel, type: Int): Boolean = channel.isDeviceStateThree(type)

@JvmName("isDeviceStateOneOrTwoOf")
fun isDeviceStateOneOrTwo(channel: MediaChannel, type: Int): Boolean = channel.isDeviceStateOneOrTwo(type)

/** The storage abilities of the channel's own device (getDeviceKey of type 0). */
fun getDeviceFlags(channel: MediaChannel): StorageStateCheck = channel.getDeviceKey()

@JvmName("getDeviceKeyOf")
fun getDeviceKey(channel: MediaChannel, type: Int): StorageStateCheck = channel.getDeviceKey(type)

@JvmName("isIoTChannelWithoutFishEyeOf")
fun isIoTChannelWithoutFishEye(channel: MediaChannel): Boolean = channel.isIoTChannelWithoutFishEye()

fun MediaChannel?.isCloudSmartSearch(): Boolean {
    // A null receiver or null ref set gives false.
    return this?.channelRefSet?.hasProperty("cm_cloudSmartSearch") ?: false
}

/**
 * 权益是否开通并且拥有
 * @receiver MediaChannel
 * @param rightType String
 * @param rightName String
 * @return Boolean
 */
fun MediaChannel.hasRight(rightType: String,rightName: String): Boolean {
    return (this.hasVasRightGranted(rightType,rightName)
            && this.hasVasRight(rightType,rightName))
}

/**
 * Check if a device or channel has a specified value-added service right
 * @receiver MediaChannel
 * @param rightType String
 * @param rightName String
 * @return Boolean
 */
fun MediaChannel.hasVasRight(rightType: String,rightName: String): Boolean {
    // Only the first vasRightsList entry is consulted. A missing channel, list or entry gives
    // false.
    return BasicInfoCacheManager
        .getBasicChannel(productId, deviceId, channelId.toString())
            ?.vasRightsList?.firstOrNull()
            ?.let { vasRights -> ChannelVasRights(vasRights).isDeviceSupported(rightType,rightName) }
                ?:false
}

/**
 * Check if a device or channel has a specified value-added service right granted
 * @receiver MediaChannel
 * @param rightType String
 * @param rightName String
 * @return Boolean
 */
fun MediaChannel.hasVasRightGranted(rightType: String,rightName: String): Boolean {
    return BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())
        ?.vasRightsList?.firstOrNull()
        ?.let { vasRights -> ChannelVasRights(vasRights).isCurrentlySupported(rightType,rightName) }
        ?: false
}

/**
 * 是否宝宝，true是baby,false 非baby
 * @receiver MediaChannel?
 * @return Boolean
 */
fun MediaChannel?.isBabyMode(): Boolean {
    // With a null receiver the ids are null and the channel id becomes the text "null". A missing
    // channel or flag gives false.
    return BasicInfoCacheManager.getBasicChannel(this?.productId, this?.deviceId, this?.channelId.toString())
        ?.babyModeFlag?.toBoolean() ?: false
}

/**
 * Has zoom accessory
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.hasZoomAccessory(): Boolean {
    // Any Int value, including 0, counts as present. A missing or non-Int value gives false.
    return BasicInfoCacheManager.getDeviceProperties(
        productId,
        deviceId,
        "std_zoomAcc"
    ) is Int
}


/**
 * Has fisheye
 * @receiver MediaChannel
 * @return Boolean
 */
fun MediaChannel.hasFishEye(): Boolean {
    // The group's main channel is also checked, so a sub channel inherits fish eye from it.
    return this.channelRefSet.hasProperty("cm_fishEye")
            || (
                this.channelGroup
                    .getChannel()?.channelRefSet
                    ?.hasProperty("cm_fishEye") ?: false
            )
}

/** The channel's own fish-eye flag; unlike hasFishEye, its group's main channel is not asked. */
fun MediaChannel.hasFishEyeFlag(): Boolean = hasFlagProperty("cm_fishEye")

fun MediaChannel.hasFlagProperty(property: String, type: Int? = 0): Boolean{
    return if(type == 4) {
        this.deviceStatus?.channelRefs?.hasProperty(property).orDefault()
    }else{
        channelRefSet.hasProperty(property)
    }
}

/**
 * Unlike hasFlagProperty, type 4 keeps null when deviceStatus or its refs are missing.
 */
fun MediaChannel.getFlagProperty(property: String, type: Int?): Boolean?{
    return if(type == 4) {
        this.deviceStatus?.channelRefs?.hasProperty(property)
    }else{
        channelRefSet.hasProperty(property)
    }
}

// 以通道为参数调用的形式（与上面的扩展同义）
@JvmName("isMainDeviceRealtimeOf")
fun isMainDeviceRealtime(channel: MediaChannel): Boolean = channel.isMainDeviceRealtime()

@JvmName("getDeviceStateOf")
fun getDeviceState(channel: MediaChannel, type: Int): Int? = channel.getDeviceState(type)

@JvmName("isNvrEncryptedOf")
fun isNvrEncrypted(channel: MediaChannel): Boolean = channel.isNvrEncrypted()

@JvmName("isNvrEncryptKeyOneOf")
fun isNvrEncryptKeyOne(channel: MediaChannel): Boolean = channel.isNvrEncryptKeyOne()

/** The channel keeps cloud records (cloud storage is offered and the channel supports it). */
fun MediaChannel.isCloudAvailable(): Boolean =
    app.meltalix.MeltaLixHelper.isCloudStorageSupported(productId, deviceId, channelId.toString())

/**
 * The channel's records may be managed but not played (its rules give record management and not
 * video playback): the record edit page then stays in edit mode.
 */
fun isExitBlocked(channel: MediaChannel): Boolean =
    channel.rules.hasRules() && !channel.rules.isAllowed("videoRecord") && channel.rules.isAllowed("calreRioManage")

// record tab presenter
/** Restricted by the channel's rules, without a temporary authorisation. */
fun MediaChannel.isRestricted(): Boolean = isLimited()

/** The channel is a recorder's (its device's catalog is NVR). */
fun MediaChannel.isNvrChannel(): Boolean = catalog == "NVR"

/**
 * An ability of the device that keeps the channel's records: with type 4 its related device's
 * (a recorder's) where it has one, else the channel's own.
 */
fun MediaChannel.getAbilityValue(ability: String, type: Int): Boolean? {
    val related = if (type == 4) deviceStatus else null
    return related?.channelRefs?.hasProperty(ability) ?: channelRefSet.hasProperty(ability)
}

fun MediaChannel.supportsAbility(ability: String, type: Int): Boolean = getAbilityValue(ability, type) == true

// pro playback plugin
fun hasFlagProperty(channel: MediaChannel, property: String): Boolean = channel.hasFlagProperty(property)

/** The flag of the given type (4: the device status's refs). */
fun hasFlagPropertyValue(channel: MediaChannel, property: String, type: Int?): Boolean = channel.hasFlagProperty(property, type)
