package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.content.Context
import com.lc.lib.http.http.LCApi
import android.os.Handler
import android.os.Message
import app.home.HomeDeviceRepository
import app.provider.ProviderLocator
import com.lc.stl.exception.BusinessException
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IotManager
import device.api.DeviceApi
import device.api.DeviceApiCommands
import com.mm.android.unifiedapimodule.entity.device.DHDevice
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo
import deviceapi.DeviceConfigApi
import network.HttpRequests
import java.lang.reflect.Proxy

/**
 * 设备模块的设备配置接口实现 (router path /DHDeviceModule/provider/DHDeviceNetProvider).
 * Renaming a device or one of its channels goes to the cloud through the device client
 * (DeviceApi.modifyDeviceName), blocking, as the settings model calls it off the main thread; a device
 * switch (TLS) is kept through the SaaS provider's ability switches; a device deleted (or removed by the user it
 * is shared with) leaves the cloud's account, then the app's device cache and home list. Only
 * the calls the settings pages make are written here; any other call of the interface fails with a
 * BusinessException (not supported).
 */
class DHDeviceNetProvider : DeviceConfigApi by notSupported() {

    private val iot = IotManager("DHDeviceNetProvider")

    override fun init(context: Context?) {
    }

    override fun unInit() {
    }

    /** The device's name, or the channel's when channelId is given. */
    override fun setDeviceName(deviceId: String?, channelId: String?, name: String?, timeout: Int): Boolean {
        return DeviceApi().modifyDeviceName(deviceId, channelId, name, timeout)
    }

    /**
     * A device switch such as "tlsEnable", kept by the cloud as the device's switch ("on"/"off")
     * through the SaaS provider, off the caller's thread; the handler gets what 1 with true once
     * kept, or what 2 with the error code in arg1.
     */
    override fun setAbilitySwitch(deviceId: String?, abilityName: String?, status: Boolean, handler: Handler?) {
        setChannelAbilitySwitch(deviceId, "", abilityName, status, handler)
    }

    /** A channel's switch (the device's without a channel id), as setAbilitySwitch keeps it. */
    override fun setChannelAbilitySwitch(deviceId: String?, channelId: String?, abilityName: String?, status: Boolean, handler: Handler?) {
        answer(handler) {
            ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, channelId, abilityName, if (status) "on" else "off", 15000)
        }
    }

    /** The device's switches and the channel's, as the SaaS provider reads them ("off" when none is kept). */
    override fun getAbilityStatus(deviceId: String?, channelId: String?, deviceKeys: List<String>?, channelKeys: List<String>?, handler: Handler?) {
        answer(handler) {
            val channels = HashMap<String, MutableList<String>>()
            if (!channelId.isNullOrEmpty() && !channelKeys.isNullOrEmpty()) {
                channels[channelId] = channelKeys.toMutableList()
            }
            ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(deviceId, deviceKeys?.toMutableList(), channels, 15000)
        }
    }

    /** One switch of the channel (of the device without a channel id), as getAbilityStatus reads it: true when "on". */
    override fun queryAbilityStatus(deviceId: String?, channelId: String?, abilityName: String?, handler: Handler?) {
        answer(handler) {
            val keys = mutableListOf(abilityName.orEmpty())
            val saas = ProviderLocator.getDHDeviceSaaSProvider()
            if (channelId.isNullOrEmpty()) saas.getAbilityStatus(deviceId, keys, null, 15000).deviceMap[abilityName] == "on"
            else saas.getAbilityStatus(deviceId, null, hashMapOf(channelId to keys), 15000).channelArray[channelId.toInt()][abilityName] == "on"
        }
    }

    /** A shared device's user removes it from the account: it is deleted, no records with it. */
    override fun enableChannel(deviceId: String?, device: DHDevice?, handler: Handler?) {
        deleteDevice(deviceId, false, false, handler)
    }

    /** Deletes the device, with its cloud records when deleteCloud, ending its auto-renewed service when disableAutoRenew. */
    override fun setChannelFlags(deviceId: String?, deleteCloud: Boolean, disableAutoRenew: Boolean, handler: Handler?) {
        deleteDevice(deviceId, deleteCloud, disableAutoRenew, handler)
    }

    /** The cloud drops the group control (what 1 with true). */
    override fun deleteGroupControl(groupControlId: String?, handler: Handler?) {
        answer(handler) {
            HttpRequests.execute(LCApi.POST("iot.group.DeleteGroupControl", Any::class.java), mapOf("groupControlId" to groupControlId), 15000)
            true
        }
    }

    override fun deleteAccessDevice(activity: Activity?, productId: String?, deviceId: String?, handler: Handler?) {
        deleteDevice(deviceId, false, false, handler)
    }

    /** The cloud drops the device (what 1 with true), then the device cache and the home list forget it. */
    private fun deleteDevice(deviceId: String?, deleteCloud: Boolean, disableAutoRenew: Boolean, handler: Handler?) {
        val productId = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)?.productId ?: ""
        answer(handler) {
            val data = mapOf("deviceId" to deviceId, "productId" to productId,
                    "deleteCloudRecords" to deleteCloud, "disableAutoRenew" to disableAutoRenew)
            HttpRequests.execute(DeviceApiCommands.deleteDevice, data, 15000) ?: throw BusinessException(9)
            HomeDeviceRepository.removeDevice(productId, deviceId)
            ProviderLocator.getDeviceCacheManager().removeDevice(deviceId)
            true
        }
    }

    /** Runs the call off the caller's thread: what 1 with its result, or what 2 with the error code in arg1. */
    private fun answer(handler: Handler?, call: () -> Any?) {
        Thread {
            val message = try {
                Message.obtain(handler, 1, call())
            } catch (e: BusinessException) {
                Message.obtain(handler, 2, e.errorCode, 0)
            }
            handler?.sendMessage(message)
        }.start()
    }

    /**
     * The device's custom video encryption password (signed by the page), kept by the cloud as the
     * device's "encryptPassword" property through the SaaS provider's switches, with its mode "custom".
     */
    override fun setEncryptionPassword(deviceId: String?, userId: String?, oldPassword: String?, timeout: Int): Boolean {
        if (userId.isNullOrEmpty()) {
            throw BusinessException(NOT_SUPPORTED, "encryptPassword")
        }
        val provider = ProviderLocator.getDHDeviceSaaSProvider()
        return provider.setAbilityStatus(deviceId, "", "encryptPassword", userId, timeout)
                && provider.setAbilityStatus(deviceId, "", "encryptMode", "custom", timeout)
    }

    // video encryption page
    /** Back to the default encryption: the cloud drops the custom password. */
    override fun closeDeviceEncryption(deviceId: String?, accessToken: String?, timeout: Int): Boolean {
        if (accessToken.isNullOrEmpty()) {
            throw BusinessException(NOT_SUPPORTED, "closeDeviceEncryption")
        }
        val provider = ProviderLocator.getDHDeviceSaaSProvider()
        return provider.setAbilityStatus(deviceId, "", "encryptMode", "default", timeout)
                && provider.setAbilityStatus(deviceId, "", "encryptPassword", "", timeout)
    }

    // live preview page (device calls)
    /**
     * The channel's picture direction ("normal", or "reverse" when the picture is turned over), which
     * the cloud keeps as the channel's "frameReverse" switch through the SaaS provider ("normal" when none is kept).
     */
    override fun getDeviceStatus(deviceId: String?, channelId: String?, timeout: Int): String {
        val status = ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(deviceId, null,
                hashMapOf(channelId.orEmpty() to mutableListOf(FRAME_REVERSE)), timeout).channelArray[channelId.orEmpty().toInt()][FRAME_REVERSE]
        return if (status == "on") "reverse" else "normal"
    }

    /** The model's picture as the cloud gives it (device.model.GetModelImage): what 1 with its address. */
    override fun getDeviceModelImage(deviceModel: String?, type: String?, handler: Handler?) {
        answer(handler) {
            val data = HttpRequests.execute(LCApi.POST("device.model.GetModelImage", JsonObject::class.java),
                    mapOf("deviceModel" to deviceModel, "type" to type), 15000)?.data()
            data?.get("imageUrl")?.asString.orEmpty()
        }
    }

    /** The stream's resolution, kept by the cloud as the channel's "<stream>.resolution" through the SaaS provider's switches. */
    override fun setStreamResolution(deviceId: String?, channelId: String?, streamType: String?, resolution: String?, handler: Handler?) {
        answer(handler) {
            ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, channelId, "$streamType.resolution", resolution, 15000)
        }
    }

    // motion sensitivity page
    /**
     * The channel's motion detection set-up ("mobileDetect.<channel>", its sensitivity and threshold as the SaaS
     * provider's motionDetectSensitiveSet keeps them); none kept reads as all 0.
     */
    override fun getMobileDetectParam(deviceId: String?, channelId: String?, timeout: Int): TalraNorInfo {
        val kept = kept(deviceId, channelId, "$MOBILE_DETECT.$channelId")?.takeIf { it.isJsonObject } ?: return TalraNorInfo()
        return Gson().fromJson(kept, TalraNorInfo::class.java)
    }

    // settings page (an offline device's network configuration)
    /** The device's label as the cloud keeps it ("deviceLabel": its code, type, IMEI); null when none is kept. */
    override fun getDeviceLabel(deviceId: String?, timeout: Int): DeviceLabelInfo? {
        val kept = kept(deviceId, "", DEVICE_LABEL)?.takeIf { it.isJsonObject } ?: return null
        return Gson().fromJson(kept, DeviceLabelInfo::class.java).also { it.deviceId = deviceId }
    }

    /** A property the cloud keeps for the device (iot.control.GetProperties), as the SaaS provider reads them. */
    private fun kept(deviceId: String?, channelId: String?, name: String): JsonElement? {
        val response = iot.getPropertiesSync(IOTPropGetParam.Builder(deviceId, "").channelId(channelId)
                .addProperty(name).builder(), JsonObject::class.java)
        if (response.code() != IotManager.SUCCESS) {
            throw BusinessException(response.code(), "")
        }
        return response.data()?.get(name)
    }

    companion object {
        /** The channel's motion detection set-up, which the SaaS provider writes and getMobileDetectParam reads. */
        internal const val MOBILE_DETECT = "mobileDetect"
        private const val DEVICE_LABEL = "deviceLabel"
        private const val NOT_SUPPORTED = 3001
        private const val FRAME_REVERSE = "frameReverse"

        /** The calls no settings page makes: each fails as not supported, naming the call. */
        private fun notSupported(): DeviceConfigApi = Proxy.newProxyInstance(DeviceConfigApi::class.java.classLoader,
                arrayOf(DeviceConfigApi::class.java)) { _, method, _ ->
            throw BusinessException(NOT_SUPPORTED, method.name)
        } as DeviceConfigApi
    }
}
