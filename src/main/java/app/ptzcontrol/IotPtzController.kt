/*
 * Sends pan-tilt-zoom commands and a camera property change to a device through one IotManager
 * built for the given group, and saves device passwords. sendPtzCommand turns a PtzReqParams into
 * velocity and duration values plus a step direction code. It then picks an IoT service name and
 * channel from the properties declared in the channel's ref set. closeCamera sets a single
 * property, and cancelRequests cancels all pending work on the same manager. applySettingsAsync
 * checks its input and then hands applyEncryptionSettings to MainThreadRunner. That method saves a
 * signed password, a cloud key and a device key, unless the password already equals the stored
 * device key.
 */
package app.ptzcontrol

import android.text.TextUtils
import app.device4.PasswordManager
import app.host.AccountChecker
import app.http.FailureInterceptor
import app.media.MediaChannel
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.PtzReqParams.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams.Duration
import com.media.lcmediauicomponent.entity.PtzReqParams.Operation
import com.mm.android.lc.http.request.ControlPtzRequest
import com.mm.lc.baseplaymodule.utils.isMainDeviceRealtime
import com.mm.lc.baseplaymodule.utils.isNvrEncrypted
import common.MainThreadRunner
import Fk.LocalConfig
import util.AuthUtils

/**
 * IOT PTZ控制
 */
class IotPtzController(groupName: String?) {

    /**
     * Every request from this controller goes through this manager, so cancelRequests reaches all
     * of them.
     */
    private val iotManager = IotManager(groupName)

    private fun applyEncryptionSettings(mediaChannel: MediaChannel, password: String) {
        val mediaConfig = mediaChannel.mediaConfig;
        val isSupportTCMEncrypt = mediaConfig.isSupportTCM;

        val deviceId = mediaChannel.deviceId
        // Looks up the device key currently stored for this channel and stream encryption model.
        // If the password equals it, nothing is saved.
        val deviceKey = PasswordManager.instance().deviceKey(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId,
            mediaChannel.mediaConfig.streamEncryModel
        )
        if (TextUtils.equals(password, deviceKey)) {
            return;
        }
        // With TCM support, an HMAC from AuthUtils.signHmac over the app version, password and
        // device id is saved in the password store under the device id.
        if (isSupportTCMEncrypt) {
            LocalConfig.getInstance().let {
                val pwdSign = AuthUtils.signHmac(it.getAppVersion(), password, deviceId)
                AccountChecker.getPasswordStore().savePassword(deviceId, pwdSign)
            }
        }
        // Cloud and device keys are overwritten unless the channel is both a main-device realtime
        // channel and NVR-encrypted. For example, a realtime, encrypted NVR channel keeps its
        // keys, and only the TCM signature, if any, is saved.
        if (!isMainDeviceRealtime(mediaChannel) || !isNvrEncrypted(mediaChannel)) {
            PasswordManager.instance().saveCloudKey(
                mediaChannel.productId,
                mediaChannel.deviceId,
                mediaChannel.channelId,
                password
            )
            PasswordManager.instance().saveDeviceKey(
                mediaChannel.productId,
                mediaChannel.deviceId,
                mediaChannel.channelId,
                password
            )
        }
    }

    fun closeCamera(mediaChannel: MediaChannel, callback: FailureInterceptor<Void>?) {
        // Builds a property-set request for this channel with closeCamera set to false. The
        // outcome is delivered to callback.
        val params = IOTPropSetParam.Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(mediaChannel.channelId.toString())
            .addProperty("closeCamera", false)
            .builder()
        iotManager.setProperties(params, callback)
    }

    fun sendPtzCommand(
        mediaChannel: MediaChannel?,
        ptz: PtzReqParams,
        callback: FailureInterceptor<Void>?
    ) {
        // With a null channel nothing is sent and callback is never called.
        mediaChannel ?: return

        var direction: Int
        var directionRunTime: String = ""

        var _x = 0.0
        var _y = 0.0
        var _z = 0.0
        // These defaults stay in place for Stop and for any other non-Move operation, so those
        // requests carry all-zero x, y, z and duration 0.
        var duration = 0L

        // В режиме движения заполняем скорость и длительность
        if (ptz.operation == Operation.Move) {
            // Long gives 30 * 1000 = 30000, Generral gives 500 and Short gives 200. Any other
            // duration leaves 0.
            if (ptz.duration == Duration.Long) {
                duration = 30 * 1000
            } else if (ptz.duration == Duration.Generral) {
                duration = 500
            } else if (ptz.duration == Duration.Short) {
                duration = 200
            }

            // Pan and tilt set one axis to ±10/16 = ±0.625 and a step code from 1 to 4 (Left,
            // Right, Up, Down). Zoom keeps code 0, sets z to -0.5 for ZoomIn and 0.5 for ZoomOut,
            // and names the step action zoomTele or zoomWide.
            if (ptz.direction == Direction.Left) {
                direction = 1
                _x = 10 / -16.0
                _y = 0.0
                _z = 0.0
            } else if (ptz.direction == Direction.Right) {
                direction = 2
                _x = 10 / 16.0
                _y = 0.0
                _z = 0.0
            } else if (ptz.direction == Direction.Up) {
                direction = 3
                _x = 0.0
                _y = 10 / 16.0
                _z = 0.0
            } else if (ptz.direction == Direction.Down) {
                direction = 4
                _x = 0.0
                _y = 10 / -16.0
                _z = 0.0
            } else if (ptz.direction == Direction.ZoomIn) {
                directionRunTime = "zoomTele"
                direction = 0
                _x = 0.0
                _y = 0.0
                _z = 0.5 / -1.0
            } else if (ptz.direction == Direction.ZoomOut) {
                directionRunTime = "zoomWide"
                direction = 0
                _x = 0.0
                _y = 0.0
                _z = 0.5 / 1.0
            } else {
                // Any other direction sends zero velocity, step code 0 and an empty
                // directionRunTime.
                direction = 0
                _x = 0.0
                _y = 0.0
                _z = 0.0
            }
        } else {
            if (ptz.operation == Operation.Stop) {
                direction = 0
                _x = 0.0
                _y = 0.0
                _z = 0.0
            } else {
                direction = 0
                _x = 0.0
                _y = 0.0
                _z = 0.0
            }
        }

        // Null stream URLs become empty strings before they go into the request.
        val streamUrl = mediaChannel.mediaConfig.streamUrl ?: ""
        val streamUrlV4 = mediaChannel.mediaConfig.streamUrlV4 ?: ""

        val channelRefs = mediaChannel.channelRefSet
        val params: Any
        val serviceName: String
        val extChannelId: String

        // The first matching family wins: two-way first, then four-way, then eight-way, and
        // otherwise the eight-way move service.
        when {
            // 2 направления
            channelRefs.hasProperty("PtzMoveTwoLR")
                    || channelRefs.hasProperty("PtzStepMoveTwoLR") -> {
                // The step service is used only when the device declares it and the request is
                // Short and not Stop. For example, a Short Move on a PtzStepMoveTwoLR device sends
                // IOTPtzStepMove(direction, directionRunTime). A Long move or a Stop falls back to
                // PtzMoveTwoLR, which sends x, y and z as strings plus the duration.
                if (channelRefs.hasProperty("PtzStepMoveTwoLR")
                    && (ptz.duration == Duration.Short
                            && ptz.operation != Operation.Stop)
                ) {
                    serviceName = "PtzStepMoveTwoLR"
                    params = ControlPtzRequest.IOTPtzStepMove(direction, directionRunTime)
                    val refs = "PtzStepMoveTwoLR"
                    // The target channel id is looked up from the service's ref name through
                    // findChannelIdByRefs, not taken from mediaChannel.channelId.
                    extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
                } else {
                    serviceName = "PtzMoveTwoLR"
                    params = ControlPtzRequest.IOTPtzMove(_x.toString(), _y.toString(), _z.toString(), duration.toInt())
                    val refs = "PtzMoveTwoLR"
                    extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
                }
            }
            // 4 направления
            channelRefs.hasProperty("PtzMoveFour")
                    || channelRefs.hasProperty("PtzStepMoveFour") -> {
                // Four-way devices follow the same rule as the two-way case.
                if (channelRefs.hasProperty("PtzStepMoveFour")
                    && (ptz.duration == Duration.Short
                            && ptz.operation != Operation.Stop)
                ) {
                    serviceName = "PtzStepMoveFour"
                    params = ControlPtzRequest.IOTPtzStepMove(direction, directionRunTime)
                    val refs = "PtzStepMoveFour"
                    extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
                } else {
                    serviceName = "PtzMoveFour"
                    params = ControlPtzRequest.IOTPtzMove(_x.toString(), _y.toString(), _z.toString(), duration.toInt())
                    val refs = "PtzMoveFour"
                    extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
                }
            }
            // 8 направлений
            channelRefs.hasProperty("PtzStepMoveEight") -> {
                if (ptz.duration == Duration.Short
                    && ptz.operation != Operation.Stop
                ) {
                    serviceName = "PtzStepMoveEight"
                    params = ControlPtzRequest.IOTPtzStepMove(direction, directionRunTime)
                    val refs = "PtzStepMoveEight"
                    extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
                } else {
                    serviceName = "PtzMoveEight"
                    params = ControlPtzRequest.IOTPtzMove(_x.toString(), _y.toString(), _z.toString(), duration.toInt())
                    val refs = "PtzMoveEight"
                    extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
                }
            }

            else -> {
                // Used when no known PTZ property matches: the eight-way move service with
                // velocity and duration values.
                serviceName = "PtzMoveEight"
                params = ControlPtzRequest.IOTPtzMove(_x.toString(), _y.toString(), _z.toString(), duration.toInt())
                val refs = "PtzMoveEight"
                extChannelId = mediaChannel.findChannelIdByRefs(refs).toString()
            }
        }
        // The request targets the resolved channel and service, carries the chosen input object
        // and has a timeout of 10 * 1000.
        val builder = IOTServiceParam
            .Builder(mediaChannel.deviceId, mediaChannel.productId)
            .channelId(extChannelId)
            .inputData(params)
            .service(serviceName)
            .setTimeout(10 * 1000L)
        // keepAlive with the stream URL is set only when productId is empty.
        if (TextUtils.isEmpty(mediaChannel.productId)) {
            builder.keepAlive(true, streamUrl)
        }
        // The V4 stream URL is always passed as the MQTT host, even when it is empty.
        builder.mqttHost(streamUrlV4)
        val iotParams = builder.builder()
        iotManager.doService(iotParams, callback)
    }

    /**
     * Cancels every pending request on this controller's manager, including property sets and PTZ
     * commands.
     */
    fun cancelRequests() {
        iotManager.cancelAll()
    }

    /**
     * 异步应用设置
     * @param mediaChannel 通道
     * @param password 设备密码
     */
    fun applySettingsAsync(
        mediaChannel: MediaChannel?,
        password: String?,
        isPasswordCheck: Boolean,
    ) {
        // A null channel or config, and a null or empty password, end the call with nothing saved.
        if (mediaChannel?.mediaConfig == null || password == null || TextUtils.isEmpty(password)) {
            return
        }
        // When isPasswordCheck is set, a password equal to the device id is also skipped.
        if (isPasswordCheck && TextUtils.equals(mediaChannel.deviceId, password)) {
            return
        }
        // The save is handed to MainThreadRunner.execute instead of running inline, so when it
        // runs depends on that runner.
        MainThreadRunner.execute {
            applyEncryptionSettings(mediaChannel, password)
        }
    }
}
