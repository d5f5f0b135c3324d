/*
 * Builds and sends VerifyPassword IOT service calls for either a live device channel or a recorded
 * clip. Each call picks a user name, which is either the raw device account or an HMAC over an
 * auth header, depending on NVR checks. It takes encryptType, randomKey and a key from
 * buildEncryptSeed and then AES-encrypts or HMAC-signs the password. The results are wrapped in
 * IOTVerifyPasswordRequest and passed to IotManager.doService, with addressing from
 * channelParamBuilder or recordParamBuilder. The record path first resolves its channel from
 * ChannelCache and returns null when the channel is absent. The two non-extension wrappers only
 * forward to verifyAuthPassword.
 */
package iot.auth

import app.channel.cache.ChannelCache
import app.http.FailureInterceptor
import app.media.DeviceChannel
import app.provider.BasicProvider
import app.record.isRecordFromBindDevice
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lcsdk.LCSDK_Utils
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.mm.lc.baseplaymodule.entity.IOTVerifyPasswordRequest
import com.mm.lc.baseplaymodule.utils.isMainDeviceRealtime
import com.mm.lc.baseplaymodule.utils.isNvrEncryptKeyOne
import com.mm.lc.baseplaymodule.utils.isNvrEncrypted
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.config.api.enums.AppType
import util.AuthUtils
import ext.orDefault
import java.nio.charset.StandardCharsets
import java.util.concurrent.FutureTask

/**
 * IOT 设备密码校验（VerifyPassword）请求的参数构建与调用。
 */
object IotPasswordHelper {

    /**
     * 构建 VerifyPassword 所需的 encryptType、randomKey 及 AES 加密用的 key。
     *
     * AppType.neutral 时 encryptType 为 1，否则为 0。
     */
    private fun buildEncryptSeed(did: String): Triple<Int, String, String> {
        val appType = BasicProvider.ServiceLog.getProvider().appType2
        // encryptType 1 pairs with the first key form below and 0 with the second, and both
        // choices test appType2.
        val encryptType = if (appType == AppType.neutral) 1 else 0
        // A new UUID is made on each call and its dashes are dropped, so 8-4-4-4-12 hex groups
        // become one 32-character string. That string is both sent as randomKey and used as the
        // key prefix.
        val randomKey = java.util.UUID.randomUUID().toString().replace("-", "")
        val appKey = if (BasicProvider.ServiceLog.getProvider().appType2 == AppType.neutral) {
            // The key is randomKey, then a fixed middle part chosen by app type, then did.
            randomKey + "gMwe9k+GV0UlpBQd" + did
        } else {
            // In this branch the middle part is a Base64-decoded constant read as UTF-8.
            randomKey + String(android.util.Base64.decode("aW1vdS1sZWNoYW5nZQ==", android.util.Base64.DEFAULT), StandardCharsets.UTF_8) + did
        }
        // The order is (encryptType, randomKey, key), and callers destructure it by position.
        return Triple(encryptType, randomKey, appKey)
    }

    /**
     * 构建设备通道调用 IOT 服务的参数。
     */
    @JvmStatic
    fun DeviceChannel.channelParamBuilder(): IOTServiceParam.Builder {
        // A realtime main device is addressed by the parent ids from deviceStatus. When it is not
        // an encrypted NVR, this channel is also named through targetDevice. Any other channel
        // uses its own ids.
        return if (isMainDeviceRealtime(this)) {
            if (isNvrEncrypted(this))
                IOTServiceParam.Builder(this.deviceStatus?.deviceId.orDefault(),
                        deviceStatus?.productId.orDefault())
            else
                IOTServiceParam.Builder(this.deviceStatus?.deviceId.orDefault(),
                    deviceStatus?.productId.orDefault())
                        .targetDevice(productId, deviceId, channelId)
        } else {
            IOTServiceParam.Builder(this.deviceId, this.productId)
        }
    }

    /**
     * 构建录像调用 IOT 服务的参数，绑定设备的录像需指定目标设备。
     */
    @JvmStatic
    fun RecordInfo.recordParamBuilder(channel: DeviceChannel): IOTServiceParam.Builder {
        // A record from a bound device is addressed to its own serial and product. Unless
        // isNvrEncryptKeyOne holds for the channel, the bound pid, did and cid are added as the
        // target.
        return if (this.isRecordFromBindDevice()) {
            if (isNvrEncryptKeyOne(channel))
                IOTServiceParam.Builder(this.deviceSnCode, this.productId)
            else
                IOTServiceParam.Builder(this.deviceSnCode,  this.productId)
                    .targetDevice(this.bindDeviceInfo.bindPid, this.bindDeviceInfo.bindDid, this.bindDeviceInfo.bindCid)
        } else {
            IOTServiceParam.Builder(this.deviceSnCode, this.productId)
        }
    }

    /**
     * Verifies a live channel's password. The doService result is cast to FutureTask<T>.
     */
    @JvmStatic
    fun <T> IotManager.verifyAuthPassword(
        mediaChannel: DeviceChannel,
        password: String,
        callback: FailureInterceptor<T>
    ): FutureTask<T> {
        val appVersion = BasicProvider.ServiceLog.getProvider().appVersion
        // An encrypted NVR sends the plain account from deviceStatus. Other realtime main devices
        // send an HMAC of an auth header built from the channel account and deviceId, keyed by the
        // parent device id. Non-main channels send their own account.
        val useName = if (isMainDeviceRealtime(mediaChannel)) {
            if (isNvrEncrypted(mediaChannel))
                mediaChannel.deviceStatus?.mediaConfig?.deviceAccount.orDefault()
            else
                AuthUtils.signHmac(
                    appVersion,
                    AuthUtils.buildAuthHeader(appVersion,
                        mediaChannel.mediaConfig.deviceAccount,
                        mediaChannel.deviceId),
                    mediaChannel.deviceStatus?.deviceId.orDefault())
        } else {
            mediaChannel.mediaConfig.deviceAccount
        }
        // encryptType 为 1 时用 AES256-CBC 加密密码，否则交给 AuthUtils.signHmac 处理
        val (encryptType, encryptPass, randomKey) = if (isMainDeviceRealtime(mediaChannel)) {
            // A realtime main device seeds and signs with the parent device id. Both
            // isNvrEncrypted branches compute encryptPass in the same way.
            buildEncryptSeed(mediaChannel.deviceStatus?.deviceId.orDefault()).let {
                val encryptPass = if (isNvrEncrypted(mediaChannel)) {
                    if (it.first == 1)
                        LCSDK_Utils.encryptPasswordAes256Cbc(password, it.third)
                    else
                        AuthUtils.signHmac(appVersion, password, mediaChannel.deviceStatus?.deviceId.orDefault())
                } else {
                    if (it.first == 1)
                        LCSDK_Utils.encryptPasswordAes256Cbc(password, it.third)
                    else
                        AuthUtils.signHmac(appVersion, password, mediaChannel.deviceStatus?.deviceId.orDefault())
                }
                // Reorders the seed to (encryptType, encrypted password, randomKey) so it matches
                // the destructuring above.
                Triple(it.first, encryptPass, it.second)
            }
        } else {
            // Other channels seed and sign with their own deviceId.
            buildEncryptSeed(mediaChannel.deviceId).let {
                val encryptPass = if (it.first == 1)
                    LCSDK_Utils.encryptPasswordAes256Cbc(password, it.third)
                else
                    AuthUtils.signHmac(appVersion, password, mediaChannel.deviceId)
                Triple(it.first, encryptPass, it.second)
            }
        }
        // The !! operators throw NullPointerException if the user name or the encrypted password
        // came back null.
        val request = IOTVerifyPasswordRequest(useName!!, encryptPass!!, encryptType, randomKey)
        // Addressing comes from channelParamBuilder, plus this channel's id converted to a string.
        return doService(mediaChannel.channelParamBuilder()
            .channelId(mediaChannel.channelId.toString())
            .inputData(request).service("VerifyPassword").builder(), callback) as FutureTask<T>
    }

    /**
     * The record variant returns null when no cached channel matches. Otherwise it sends
     * VerifyPassword addressed through recordParamBuilder.
     */
    @JvmStatic
    fun <T> IotManager.verifyRecordPassword(
        recordInfo: RecordInfo,
        password: String,
        callback: FailureInterceptor<T>
    ): FutureTask<T>? {
        val appVersion = BasicProvider.ServiceLog.getProvider().appVersion
        // A bound record is looked up by the bind pid, did and cid together with its own product
        // and serial. Any other record is looked up by product, serial and channel index.
        val channelUUID = if (recordInfo.isRecordFromBindDevice()) {
            BasicDeviceHelper.getChannelUUID(
                recordInfo.bindDeviceInfo.bindPid, recordInfo.bindDeviceInfo.bindDid,
                recordInfo.bindDeviceInfo.bindCid.toString(), recordInfo.productId, recordInfo.deviceSnCode)
        } else {
            BasicDeviceHelper.getChannelUUID(recordInfo.productId, recordInfo.deviceSnCode,
                recordInfo.channelIndex)
        }
        val channel = ChannelCache.getChannel(channelUUID) ?: return null
        // Follows the same user-name rule as verifyAuthPassword, but the choice is keyed on
        // isNvrEncryptKeyOne.
        val useName = if (recordInfo.isRecordFromBindDevice()) {
            if (isNvrEncryptKeyOne(channel))
                channel.deviceStatus?.mediaConfig?.deviceAccount.orDefault()
            else
                AuthUtils.signHmac(
                    appVersion,
                    AuthUtils.buildAuthHeader(appVersion,
                        channel.mediaConfig.deviceAccount,
                        channel.deviceId),
                    channel.deviceStatus?.deviceId.orDefault())
        } else {
            channel.mediaConfig.deviceAccount.orDefault()
        }
        // Both the seed and the HMAC use the record's deviceSnCode rather than the channel's ids.
        val (encryptType, randomKey, appKey) = buildEncryptSeed(recordInfo.deviceSnCode)
        val encryptPass = if (encryptType == 1 )
            LCSDK_Utils.encryptPasswordAes256Cbc(password, appKey)
        else
            AuthUtils.signHmac(appVersion, password, recordInfo.deviceSnCode)
        val request = IOTVerifyPasswordRequest(useName!!, encryptPass!!, encryptType, randomKey)
        return doService(
            recordInfo.recordParamBuilder(channel)
            .channelId(recordInfo.channelIndex)
            .inputData(request)
            .service("VerifyPassword")
            .builder(), callback) as FutureTask<T>
    }

    /** 校验设备通道的授权密码（verifyAuthPassword 的非扩展形式） */
    @JvmStatic
    fun <T> verifyPassword(
        iotManager: IotManager,
        mediaChannel: DeviceChannel,
        password: String,
        callback: FailureInterceptor<T>
    ): FutureTask<T> = iotManager.verifyAuthPassword(mediaChannel, password, callback)

    /** verifyAuthPassword 以管理器为参数调用的形式 */
    @JvmStatic
    @JvmName("verifyAuthPasswordWith")
    fun <T> verifyAuthPassword(
        iotManager: IotManager,
        mediaChannel: DeviceChannel,
        password: String,
        callback: FailureInterceptor<T>
    ): FutureTask<T> = iotManager.verifyAuthPassword(mediaChannel, password, callback)
}
