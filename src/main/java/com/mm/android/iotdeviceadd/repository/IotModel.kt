/*
 * Drives one device-add session by talking to two ends: the device itself at the phone's Wi-Fi
 * gateway IP through ThingsApi, and the cloud through HsviewClient or HttpRequests. Local device
 * calls that can report an uninitialised device go through doubleCheck, which logs in once and
 * retries. heartBeatFlow repeats that check every 3000 ms until the user reaches one of four
 * screens or five checks fail in a row. Most cloud calls build a request from the shared
 * IotDeviceAddInfo, log it, send it, unwrap BaseResponse.data and rethrow after logging.
 * getIotDeviceInfoByHotsPort fills pid, sn and token, which later calls read, and deviceLogin sets
 * abilityFlag, which setAccountPassword reads.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.mm.android.iotdeviceadd.repository

import androidx.fragment.app.FragmentActivity
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.suspendFlow
import com.lc.lib.coroutine.withDispatchers
import com.lc.lib.http.http.LCApi
import com.lc.lib.iot.sdk.DeviceDirectConnect
import com.lc.net.config.helper.MoshiHelper
import com.mm.android.iotdeviceadd.helper.ThingsException
import com.lc.stl.exception.BusinessException
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.IotDeviceAddInfo
import com.mm.android.iotdeviceadd.base.BaseResponse
import com.mm.android.iotdeviceadd.common.CommonBase64Util
import com.mm.android.iotdeviceadd.common.IotActivityManager
import com.mm.android.iotdeviceadd.common.encryp.AESEncryptUtil
import com.mm.android.iotdeviceadd.common.utils.CalvaRexWifiUtil
import com.mm.android.iotdeviceadd.entity.BatchSetDeviceAreaTimezoneDstForAllPidRequest
import com.mm.android.iotdeviceadd.entity.BatchSetDeviceAreaTimezoneDstRequest
import com.mm.android.iotdeviceadd.entity.BindIotRequest
import com.mm.android.iotdeviceadd.entity.BindIotResponse
import com.mm.android.iotdeviceadd.entity.ConfEntity
import com.mm.android.iotdeviceadd.entity.Device
import com.mm.android.iotdeviceadd.entity.DeviceTagInfoRequest
import com.mm.android.iotdeviceadd.entity.DeviceTagInfoResponse
import com.mm.android.iotdeviceadd.entity.DeviceUsageAddRequest
import com.mm.android.iotdeviceadd.entity.DeviceVersionRequest
import com.mm.android.iotdeviceadd.entity.DeviceVersionResponse
import com.mm.android.iotdeviceadd.entity.FamilyDeviceTransferRequest
import com.mm.android.iotdeviceadd.entity.FamilyDeviceTransferResponse
import com.mm.android.iotdeviceadd.entity.GetApPairableGatewayRequest
import com.mm.android.iotdeviceadd.entity.GetApPairableGatewayResponse
import com.mm.android.iotdeviceadd.entity.GetDevicesWithAbilityRefRequest
import com.mm.android.iotdeviceadd.entity.GetDevicesWithAbilityRefResponse
import com.mm.android.iotdeviceadd.entity.GetIotInfoByBindRequest
import com.mm.android.iotdeviceadd.entity.GetIotInfoByBindResponse
import com.mm.android.iotdeviceadd.entity.GetMobileAreaDstRequest
import com.mm.android.iotdeviceadd.entity.GetMobileAreaDstResponse
import com.mm.android.iotdeviceadd.entity.HelpHtmlGetResponse
import com.mm.android.iotdeviceadd.entity.HelpHtmlGetResquest
import com.mm.android.iotdeviceadd.entity.IotHotSportEntity
import com.mm.android.iotdeviceadd.entity.ModifyDeviceNameRequest
import com.mm.android.iotdeviceadd.entity.NoAuthTransferRequest
import com.mm.android.iotdeviceadd.entity.QueryBaseStationBindDeviceInfoRequest
import com.mm.android.iotdeviceadd.entity.QueryBaseStationBindDeviceInfoResponse
import com.mm.android.iotdeviceadd.entity.QueryNetworkIntroduction
import com.mm.android.iotdeviceadd.entity.QueryNetworkIntroductionRequest
import com.mm.android.iotdeviceadd.entity.QuerySectionNetworkIntroductionRequest
import com.mm.android.iotdeviceadd.entity.SetDeviceAreaTimezoneDstRequest
import com.mm.android.iotdeviceadd.entity.TcpBuryingPointSaveRequest
import com.mm.android.iotdeviceadd.entity.ThingsAccountRequest
import com.mm.android.iotdeviceadd.entity.ThingsServiceNewRequest
import com.mm.android.iotdeviceadd.entity.ThingsServiceNewResponse
import com.mm.android.iotdeviceadd.entity.ThingsServiceRequest
import com.mm.android.iotdeviceadd.entity.ThingsServiceResponse
import com.mm.android.iotdeviceadd.entity.UserCreateFamilyGetRequest
import com.mm.android.iotdeviceadd.entity.UserCreateFamilyGetResponse
import com.mm.android.iotdeviceadd.entity.WifiInfoEntity
import com.mm.android.iotdeviceadd.helper.decryptAes
import com.mm.android.iotdeviceadd.helper.encryptAes
import com.mm.android.iotdeviceadd.helper.getErrorDescription
import com.mm.android.iotdeviceadd.module.common.GuideActivity
import com.mm.android.iotdeviceadd.module.common.IotConnectCloudActivity
import com.mm.android.iotdeviceadd.module.device_router.PasswordVerifyActivity
import com.mm.android.iotdeviceadd.module.device_router.RouterWifiInitActivity
import com.mm.android.iotdeviceadd.module.success.IotBindSuccessActivity
import com.mm.lc.config.api.enums.AppType
import com.squareup.moshi.adapter
import Fk.LocalConfig
import network.HttpRequests
import dialog.HeartbeatFailDialog
import appcontext.AppContextHolder
import things.ThingsApi
import logging.Logger
import storage.JsonUtils
import saas.SaasRequestHelper
import hsview.HsviewClient
import app.provider.ProviderLocator
import java.nio.charset.Charset
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Holds session state for one add flow; all device identity comes from
 * calvaRexInfoManager.deviceInfo, so members read the values current at call time rather than
 * values captured at construction.
 */
class IotModel(
    private val remoteService: ThingsApi,
    private val calvaRexInfoManager: CalvaRexInfoManager,
    private val calvaRexControl: CalvaRexControl,
) {

    /**
     * Scope owner for the fire-and-forget flow started in loadDevicesWithAbilityRef; no other
     * member here launches work in it.
     */
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()

    /**
     * Whether the heartbeat loop sends a keep-alive this round; heartBeatFlow rewrites it each
     * pass and clears it when it gives up.
     */
    private var active = false
    /**
     * Count of consecutive heartbeat failures; a single success resets it to 0, so only an
     * unbroken run reaches the limit of 5.
     */
    private var failCount = 0

    /**
     * Plain accessors over the constructor collaborators, so callers share the same info and
     * control objects as this model.
     */
    fun getAddInfoManager() = calvaRexInfoManager
    fun getDeviceInfo(): IotDeviceAddInfo = calvaRexInfoManager.deviceInfo
    fun getAddControl() = calvaRexControl

    /**
     * Stays false until deviceLogin sees an ability value above 0; setAccountPassword encrypts the
     * password only when it is true, so login must run first.
     */
    private var abilityFlag = false

    /**
     * Accepts only codes 40009 and 39999 and throws ThingsException carrying the device's code and
     * msg for anything else. For example, a login answer of 40000 throws here instead of being
     * retried.
     */
    private fun checkResponseCode(response: ThingsServiceResponse): ThingsServiceResponse {
        if (response.code !in listOf(40009, 39999)) throw ThingsException(response.code, response.msg)
        return response
    }

    /**
     * Keep-alive request to the gateway IP; a fresh CalvaRexWifiUtil is built on each call, so the
     * IP is looked up anew every time.
     */
    private suspend fun getDeviceInfoDefault() =
        remoteService.keepAlive(getWifiUtil().getGatewayIp())

    /** 一次心跳：设备保活，设备未初始化时先登录再重试 */
    suspend fun heartBeatRequest() = doubleCheck { getDeviceInfoDefault() }

    /**
     * Legacy property read against the gateway IP, used only through propertiesGetWithCheckInit.
     */
    private suspend fun propertiesLegacy(request: ThingsServiceRequest) =
        remoteService.getPropertiesLegacy(getWifiUtil().getGatewayIp(), request)

    /**
     * Picks the encrypted path when CalvaRexInfoManager.isSupported() is true and the service is
     * one of the three listed ids; otherwise forwards the request unchanged. On the encrypted path
     * the reply is turned back into the legacy ThingsServiceResponse shape, so callers and
     * doubleCheck see one type either way.
     */
    private suspend fun callThingsService(request: ThingsServiceRequest): ThingsServiceResponse {
        // 支持加密时，这几个服务走加密的新接口，其余走原接口
        return if (CalvaRexInfoManager.isSupported() && (request.service == "221100" || request.service == "220000" || request.service == "219900")) {
            val entity1 = ThingsServiceNewRequest()
            entity1.service = request.service ?: ""
            // Input keys are stringified before JSON encoding, so a numeric key 1 becomes "1" in
            // the payload.
            val maps = request.inputData.map { it.key.toString() to it.value }
            val string = JsonUtils.toJSONString(maps.toMap())
            // The key material is the current sn and pid, so getIotDeviceInfoByHotsPort must have
            // filled them; with empty values both ends would use a different key input.
            val inputData = string.encryptAes(getDeviceInfo().sn, getDeviceInfo().pid)
            entity1.inputData = inputData
            Logger.log("316661", "modelDecrypt--${entity1.inputData.decryptAes(getDeviceInfo().sn, getDeviceInfo().pid)}")
            val thingsServiceResponse = remoteService.queryServiceNew(getWifiUtil().getGatewayIp(), entity1)
            // Treats a null outputData, or one that reads "{}" once spaces are removed, as no
            // payload. For example "{ }" becomes "{}" and yields a null map, and only other text
            // is decrypted.
            val map = if (thingsServiceResponse.outputData != null && thingsServiceResponse.outputData.toString().replace(" ", "")
                    .equals("{}") == false
            ) {
                val decryptString = thingsServiceResponse.outputData.toString().decryptAes(getDeviceInfo().sn, getDeviceInfo().pid)
                // The decrypted text is parsed as a map from Int keys to String values; Moshi
                // returns null for a JSON null, which leaves the map null.
                MoshiHelper.getMoshi().adapter<Map<Int, String>>().fromJson(decryptString)
            } else null
            // Rebuilds the legacy response with the decrypted map, null in the second slot, and
            // state, msg and code copied from the encrypted reply, so doubleCheck can still branch
            // on code.
            val response = ThingsServiceResponse(map,
                null,
                thingsServiceResponse.state,
                thingsServiceResponse.msg,
                thingsServiceResponse.code
                )
            Logger.log("316661", "thingsServiceResponse--$response")
            response
        } else {
            // Unencrypted path: the request goes to the gateway unchanged.
            remoteService.queryService(getWifiUtil().getGatewayIp(), request)
        }
    }

    /**
     * Logs in to the device at the gateway IP and records from the reply's ability field whether
     * later password setup must encrypt.
     */
    private suspend fun deviceLogin(): ThingsServiceResponse {
        val resp = remoteService.login(getWifiUtil().getGatewayIp())
        abilityFlag = resp.ability > 0
        return resp
    }

    /**
     * 39999 直接返回；40000 时先初始化设备再重试一次；其他错误码抛出异常
     */
    private suspend fun doubleCheck(block: suspend () -> ThingsServiceResponse): ThingsServiceResponse {
        // The block runs once first; its code decides the path. 39999 returns that response with
        // no second call, and any code other than 39999 or 40000 throws ThingsException.
        val resp = block()
        when (resp.code) {
            39999 -> return resp
            // On 40000 the device is logged in first; if login's own code is not 40009 or 39999,
            // checkResponseCode throws and the block is not retried.
            40000 -> initDevice()
            else -> throw ThingsException(resp.code, resp.msg)
        }
        // Second and last attempt. For example, first call 40000, login 40009, retry 39999 returns
        // that retry; whatever code the retry carries is handed to the caller as is.
        return block.invoke()
    }

    /**
     * Logs in to the device and throws unless the reply code is 40009 or 39999; this also
     * refreshes abilityFlag.
     */
    suspend fun initDevice() {
        checkResponseCode(deviceLogin())
    }

    /**
     * Legacy property read with the single login-and-retry step from doubleCheck.
     */
    suspend fun propertiesGetWithCheckInit(request: ThingsServiceRequest): ThingsServiceResponse {
        return doubleCheck { propertiesLegacy(request) }
    }

    /**
     * Property read with no code check and no retry; the caller gets the raw
     * ThingsServiceNewResponse.
     */
    suspend fun propertiesGet(request: ThingsServiceRequest): ThingsServiceNewResponse =
        remoteService.getProperties(getWifiUtil().getGatewayIp(), request)

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getFailCount() = failCount

    fun setFailCount(count: Int) {
        this.failCount = count
    }

    /**
     * Service call, encrypted or not per callThingsService, wrapped in doubleCheck so a 40000
     * reply triggers one login and one retry.
     */
    suspend fun thingsServiceWithCheckInit(request: ThingsServiceRequest): ThingsServiceResponse {
        return doubleCheck { callThingsService(request) }
    }

    /**
     * Cold flow: each collector runs its own loop, so collecting twice starts two heartbeats
     * sharing the same active and failCount fields.
     */
    fun heartBeatFlow(): Flow<Unit> {
        return suspendFlow {
            while (true) {
                // The cast runs every pass, so a null current activity, or one that is not a
                // FragmentActivity, throws here and ends the flow with that exception.
                val activity = IotActivityManager.currentActivity() as FragmentActivity
                // Reaching any of these four screens ends the loop without touching failCount or
                // active.
                if (activity is RouterWifiInitActivity ||
                    activity is IotConnectCloudActivity ||
                    activity is IotBindSuccessActivity ||
                    activity is PasswordVerifyActivity) break
                // On GuideActivity the round is skipped but the loop keeps running and still waits
                // 3000 ms, so the heartbeat resumes once the user leaves that screen.
                setActive(!(activity is GuideActivity))
                if (isActive())
                    try {
                        // Same keep-alive as heartBeatRequest; any exception from the request, the
                        // login or doubleCheck's throw counts as one failure.
                        doubleCheck { getDeviceInfoDefault() }
                        setFailCount(0)
                    } catch (e: Exception) {
                        // Failure count climbs by one per failed round. For example, fail, fail,
                        // success, fail gives counts 1, 2, 0, 1.
                        setFailCount(getFailCount() + 1)
                        Logger.log("316661", "Heartbeat failed: count=${getFailCount()} err=${e}")
                        // 连续失败 5 次后提示并停止心跳
                        if (getFailCount() == 5) {
                            // The flow may be collected off the main thread, so the dialog is
                            // posted to the activity's UI thread; its callback finishes that
                            // activity.
                            activity.runOnUiThread {
                                HeartbeatFailDialog.show(activity) { activity.finish() }
                            }
                            // Clears active and leaves the loop, so no more keep-alives are sent
                            // after the dialog is shown.
                            setActive(false)
                            break
                        }
                    }
                // Fixed pause between rounds; it sits outside the try, so it runs after every
                // round that did not break.
                delay(3000)
            }
        }
    }

    /**
     * Sends the target Wi-Fi SSID, password and the add report's requestId to the device; isHttps
     * only chooses between the two endpoint variants, and the payload is the same for both.
     */
    suspend fun sendWifiInfo() {
        if (getDeviceInfo().isHttps) {
            remoteService.setWifi(
                getWifiUtil().getGatewayIp(),
                WifiInfoEntity(getDeviceInfo().iotSsid, getDeviceInfo().iotPwd, requestId = calvaRexInfoManager.addReport.requestId)
            )
        } else {
            remoteService.setWifiHttp(
                getWifiUtil().getGatewayIp(),
                WifiInfoEntity(getDeviceInfo().iotSsid, getDeviceInfo().iotPwd, requestId = calvaRexInfoManager.addReport.requestId)
            )
        }
    }

    /**
     * 获取IOT设备信息
     */
    suspend fun getIotDeviceInfoByHotsPort(): IotHotSportEntity {
        // isHttps picks the endpoint variant the same way as sendWifiInfo and setConfAddress.
        val iot = if (getDeviceInfo().isHttps) {
            remoteService.getDeviceInfo(getWifiUtil().getGatewayIp())
        } else {
            remoteService.getDeviceInfoHttp(getWifiUtil().getGatewayIp())
        }

        // Writes the device's pid, sn and token into the shared info so later cloud and encrypted
        // calls use them; a null token is stored as an empty string.
        getDeviceInfo().also { info ->
            info.pid = iot.pid
            info.sn = iot.sn
            info.token = iot.token ?: ""
        }
        return iot
    }

    /**
     * 设置服务器地址，addr 形如 scheme://host:port
     */
    suspend fun setConfAddress(addr: String) {
        val split = addr.split(":")
        // With fewer than three parts nothing is sent and the call returns normally, so a missing
        // port is not reported to the caller.
        if (split.size > 2) {
            val ip = getWifiUtil().getGatewayIp()
            val conf = ConfEntity()
            conf.addr = split[1].replace("//", "")
            // A non-numeric third part throws NumberFormatException before any request is made.
            conf.port = split[2].toInt()

            if (getDeviceInfo().isHttps) {
                remoteService.setRegServerConf(ip, conf)
            } else {
                remoteService.setRegServerConfHttp(ip, conf)
            }
        }
    }

    /**
     * Builds a new helper on every call from the application context held by AppContextHolder.
     */
    fun getWifiUtil() = CalvaRexWifiUtil(AppContextHolder.getApp())

    /**
     * Reads guide configuration state from the device at the gateway IP, with no code check.
     */
    suspend fun getGatewayInfo() =
        remoteService.getGuideConfigState(getWifiUtil().getGatewayIp())

    /**
     * Defaults are read from the shared info when the call is made, so values filled by
     * getIotDeviceInfoByHotsPort are used unless overridden. Like most cloud methods here it is
     * not a suspend function and returns once HsviewClient.request does.
     */
    fun getIotInfoByBind(
        pid: String = getDeviceInfo().pid,
        sn: String = getDeviceInfo().sn,
        bind: String = "",
    ): GetIotInfoByBindResponse {
        val request = GetIotInfoByBindRequest(pid, sn, bind)
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            // Each request object supplies its own uri and timeOut, so timeouts differ per
            // endpoint without this code choosing them.
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            // Moshi returns null for an empty or null JSON body; that case becomes a plain
            // Exception with the message "Parsing failed" and goes through the catch below like
            // any other error.
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<GetIotInfoByBindResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            // BusinessException is logged with its error description, and anything else with its
            // message; either way the same exception object is rethrown, so callers see the
            // original type.
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 设置设备时区
     *
     * @param areaName 设备时区
     */
    fun setAreaTimezoneDst(areaName: String?): Any? {
        // Sets the timezone area for the single current device; areaName may be null and is passed
        // through unchanged.
        val request = SetDeviceAreaTimezoneDstRequest(
            getDeviceInfo().pid,
            getDeviceInfo().sn,
            areaName
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 获取分段配网指引
     */
    fun getSectionNetworkIntroduction(): QueryNetworkIntroduction {
        // The guide lookup is keyed only by the device's identifier field, unlike
        // getNetworkIntroduction, which sends language, pid, protocol and sn.
        val request = QuerySectionNetworkIntroductionRequest(getDeviceInfo().identifier)
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<QueryNetworkIntroduction>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 获取配网指引
     */
    fun getNetworkIntroduction(): QueryNetworkIntroduction {
        // Every field comes from the shared info, so language, pid, communicate and sn must be set
        // before calling.
        val request = QueryNetworkIntroductionRequest(
            acceptLanguage = getDeviceInfo().language,
            productId = getDeviceInfo().pid,
            communicationProtocol = getDeviceInfo().communicate,
            deviceId = getDeviceInfo().sn
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<QueryNetworkIntroduction>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 绑定设备
     */
    fun bindIot(pid: String = getDeviceInfo().pid,
                sn: String = getDeviceInfo().sn,
                sc: String = getDeviceInfo().sc,
                token: String = getDeviceInfo().token): BindIotResponse {
        // Fresh random 32-character hex value per call (a UUID with its four dashes removed); it
        // forms the start of the encryption key and is also sent as the request's password field.
        val password =  UUID.randomUUID().toString().replace("-", "")

        // Middle part of the key: one constant for the neutral app type, CommonBase64Util.imsLC
        // for any other.
        val imsLC = if (LocalConfig.runtimeProvider.getAppType2() == AppType.neutral) "YOUR_AES_KEY_PART" else CommonBase64Util.imsLC

        // The sc value is UTF-8 encoded and encrypted with key password + imsLC + sn, then Base64
        // encoded; the result is what goes out as scEncrypted.
        val decryptSc =
            AESEncryptUtil.getEncryptAndBase64EncodeString(sc.toByteArray(Charset.forName("utf-8")), password + imsLC + sn)
        // A mid-binding auth code is made only when the token flag equals "local"; for any other
        // value the field is sent as null.
        val midBindingCode = if (getDeviceInfo().getTokenFlag == "local") {
            DeviceDirectConnect.makeMidBindingAuthCode(pid, sn)
        } else {
            null
        }
        // Location and familyId come from the shared info and are not checked here; pid, sn, sc
        // and token can be overridden by the caller.
        val bindResponse = BindIotRequest(
            productId = pid,
            deviceId = sn,
            longitude = getDeviceInfo().longitude,
            latitude = getDeviceInfo().latitude,
            scEncrypted = decryptSc,
            password = password,
            token = token,
            familyId = getDeviceInfo().familyId,
            midBindingCode = midBindingCode
        )
        // Sent through HttpRequests on the named common API with a limit of 20 * 1000, not through
        // HsviewClient, so none of the request or response logging used elsewhere happens here.
        val responseData = HttpRequests.send(
            LCApi.Common(
                "iot.manager.BindDevice", BindIotResponse::class.java
            ), bindResponse, 20 * 1000
        )

        // A null reply, or data that is not a BindIotResponse, both become a BusinessException
        // with no arguments.
        return if (responseData != null) {
            responseData.data() as? BindIotResponse ?: throw BusinessException()
        } else {
            throw BusinessException()
        }
    }


    /**
     * 绑定目标设备
     */
    fun authBindTargetDevice(productId: String, deviceId: String, parentProductId: String?, parentDeviceId: String?, longitude: String?, latitude: String?, familyId: String?): BindIotResponse {
        // Binds a target device under a parent: the parent ids fill the storage fields, and no sc,
        // password, token or mid-binding code is sent.
        val bindResponse = BindIotRequest(
            productId = productId,
            deviceId = deviceId,
            longitude = longitude,
            latitude = latitude,
            familyId = familyId,
            storageDeviceId = parentDeviceId,
            storageProductId = parentProductId
        )
        val responseData = HttpRequests.send(
            LCApi.Common(
                "iot.manager.AuthBindTargetDevice", BindIotResponse::class.java
            ), bindResponse, 20 * 1000
        )
        // Same null and type checks as bindIot, each ending in a BusinessException.
        return if (responseData != null) {
            responseData.data() as? BindIotResponse ?: throw BusinessException()
        } else {
            throw BusinessException()
        }
    }


    /**
     * 修改设备名称
     */
    fun modifyDeviceName(name: String): Any? {
        // Renames the current device using the shared pid and sn; the result body is returned
        // untyped.
        val request = ModifyDeviceNameRequest(
            getDeviceInfo().pid,
            getDeviceInfo().sn,
            name
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 修改设备名称
     */
    fun modifyDeviceNameById(name: String, pid : String, sn : String): Any? {
        // Same rename request as modifyDeviceName, but for an explicit pid and sn instead of the
        // shared info.
        val request = ModifyDeviceNameRequest(
            pid,
            sn,
            name
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    fun modifyDoorbellName(name: String): Any? {
        // first() throws NoSuchElementException when bindDevices is empty, and the !! checks throw
        // on null ids; all of these happen before the try, so they escape without the error log.
        val it = calvaRexInfoManager.doorbellResponse.bindDevices.first()
        val request = ModifyDeviceNameRequest(
            it.productId!!,
            it.deviceId!!,
            name
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 转移家庭设备
     */
    fun transferFamilyDevices(currentFamilyId: String,
                              targetFamilyId: String,
                              targetFamilyRoomId: Long,
                              devices: List<Device>): FamilyDeviceTransferResponse {
        // Moves the listed devices from one family to a target family and room in a single
        // request.
        val request = FamilyDeviceTransferRequest(
            currentFamilyId = currentFamilyId,
            targetFamilyId = targetFamilyId,
            targetFamilyRoomId = targetFamilyRoomId,
            devices = devices
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<FamilyDeviceTransferResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 检查设备密码
     */
    fun checkPassword(pid: String, sn: String, password: String): Any? {
        // Same salt and key scheme as bindIot: a random 32-character hex salt, the app-type key
        // part, then sn.
        val randomHex = UUID.randomUUID().toString().replace("-", "")

        val imsLC = if (LocalConfig.runtimeProvider.getAppType2() == AppType.neutral)
            "YOUR_AES_KEY_PART" else CommonBase64Util.imsLC

        val secret = AESEncryptUtil.getEncryptAndBase64EncodeString(password.toByteArray(Charset.forName("utf-8")), randomHex + imsLC + sn)
        // Sent as a no-auth transfer to the device path "control/checkpwd"; the salt travels in
        // clear next to the encrypted password.
        val request = NoAuthTransferRequest(pid, sn, "control/checkpwd", mapOf("salt" to randomHex, "password" to secret))
        try {
            // 请求体含加密后的密码和盐值，不写入日志
            Logger.log("316661", "Request body: ${request.uri}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * Tag lookup for the current pid and sn.
     */
    fun getDeviceTagInfo(): DeviceTagInfoResponse {
        val request = DeviceTagInfoRequest(
            getDeviceInfo().pid,
            getDeviceInfo().sn
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<DeviceTagInfoResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * Records a usage for the current device; subSceneKey may be null and is sent as usageModeKey
     * unchanged.
     */
    fun addDeviceUsage(key: String,
                       subSceneKey: String?): Any? {
        val request = DeviceUsageAddRequest(
            getDeviceInfo().pid,
            getDeviceInfo().sn,
            usageKey = key,
            usageModeKey = subSceneKey
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * Gateway lookup keyed by product id alone, so the result depends only on pid.
     */
    fun getApPairableGateway(): GetApPairableGatewayResponse {
        val request = GetApPairableGatewayRequest(
            getDeviceInfo().pid
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<GetApPairableGatewayResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * Goes to the device, not the cloud. The salt is always generated and sent, but it is used
     * only when abilityFlag is true.
     */
    suspend fun setAccountPassword(
        pwd: String
    ): ThingsServiceResponse {
        val randomHex = UUID.randomUUID().toString().replace("-", "")
        var password = pwd
        // Example: if the last deviceLogin saw ability 0 or never ran, pwd goes out as typed; if
        // it saw ability 1, pwd is encrypted with key salt + app-type part + sn and Base64
        // encoded.
        if (abilityFlag) {
            val imsLC = if (LocalConfig.runtimeProvider.getAppType2() == AppType.neutral)
                "YOUR_AES_KEY_PART" else CommonBase64Util.imsLC

            password = AESEncryptUtil.getEncryptAndBase64EncodeString(pwd.toByteArray(Charset.forName("utf-8")), randomHex + imsLC + getDeviceInfo().sn)
        }

        return remoteService.initAccount(
            getWifiUtil().getGatewayIp(),
            ThingsAccountRequest(pwd = password,
                version = getDeviceInfo().appVersion,
                salt = randomHex
            ))
    }

    /**
     * identifier is sent as deviceType; all four values come from the caller, not from the shared
     * info.
     */
    fun getHelpHtml(
        identifier: String,
        language: String,
        productId: String,
        deviceId: String,
    ): HelpHtmlGetResponse {
        val lang = language
        val request = HelpHtmlGetResquest(
            deviceType = identifier,
            language = lang,
            productId = productId,
            deviceId = deviceId
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<HelpHtmlGetResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 批量修改设备时区
     *
     * @param areaName 设备时区
     */
    fun batchSetAreaTimezoneDst(areaName: String?): Any? {
        // Batch timezone set for the current pid across every sn in snList; an empty list is still
        // sent.
        val request = BatchSetDeviceAreaTimezoneDstRequest(
            getDeviceInfo().pid,
            getDeviceInfo().snList,
            areaName
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 批量修改已绑定成功的关联设备时区
     *
     * @param areaName 设备时区
     */
    fun setAreaTimezoneDstForAllPid(areaName: String?): Any? {
        // Only related devices marked as bound are included; unbound ones are skipped.
        val relatedDevices = calvaRexInfoManager.relatedDevices
        val bind = relatedDevices.filter { it.isBindSuccess }

        // With no bound devices the method returns a new Any() without a request, so callers
        // cannot tell this apart from a server result by type alone.
        if (bind.isNotEmpty()) {
            val request = BatchSetDeviceAreaTimezoneDstForAllPidRequest(
                bind,
                areaName
            )
            try {
                Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
                val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
                Logger.log("316661", "Response body: ${response.body}")
                val body = response.body
                val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<Any>>().fromJson(body)
                    ?: throw Exception("Parsing failed")
                return baseResponse.data
            } catch (exception: Throwable) {
                if (exception is BusinessException)
                    Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
                else
                    Logger.log("316661", "General error: ${exception.message}")
                throw exception
            }
        } else {
            return Any()
        }
    }

    /**
     * 获取手机所在的时区
     */
    fun getMobileAreaDst(): GetMobileAreaDstResponse {
        // Request has no arguments; the area comes back from the server side.
        val request = GetMobileAreaDstRequest()
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<GetMobileAreaDstResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 获取用户创建的家庭信息
     */
    fun getUserCreateFamily(): UserCreateFamilyGetResponse {
        // Request has no arguments; returns the families the signed-in user created.
        val request = UserCreateFamilyGetRequest()
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<UserCreateFamilyGetResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 记录TCP配网埋点
     */
    fun saveTcpBuryingPoint(data: String): QueryBaseStationBindDeviceInfoResponse {
        // The configuration material string is posted with the current pid and sn, and the reply
        // is parsed as QueryBaseStationBindDeviceInfoResponse.
        val request = TcpBuryingPointSaveRequest(
            productId = calvaRexInfoManager.deviceInfo.pid,
            deviceId = calvaRexInfoManager.deviceInfo.sn,
            configurationMaterials = data
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<QueryBaseStationBindDeviceInfoResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 获取具备指定能力的设备
     */
    private fun getDevicesWithAbilityRef(abilityId: String,
                                         status: String,
                                         refPid: String,
                                         refSn: String): GetDevicesWithAbilityRefResponse {
        // Blocking fetch used only by loadDevicesWithAbilityRef; all four filter values are passed
        // through as given.
        val request = GetDevicesWithAbilityRefRequest(abilityId, status, refPid, refSn)
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<GetDevicesWithAbilityRefResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * Fire-and-forget: returns at once and does nothing when pid is empty. Otherwise it queries
     * online devices for ability "801700" against the current pid with an empty sn. Errors are
     * only printed; a result goes to handleDevicesWithAbilityRef together with this model.
     */
    fun loadDevicesWithAbilityRef() {
        if (calvaRexInfoManager.deviceInfo.pid.isEmpty()) {
            return
        }
        suspendFlow {
            getDevicesWithAbilityRef("801700", "online", getAddInfoManager().deviceInfo.pid, "")
        }.catch { error -> error.printStackTrace() }
            .onEach { response -> handleDevicesWithAbilityRef(this@IotModel, response) }
            .withDispatchers()
            .launchIn(coroutineManager.scope())
    }

    /**
     * 获取设备版本信息
     */
    fun getDeviceVersion(): DeviceVersionResponse {
        // Version lookup for the current pid and sn.
        val request = DeviceVersionRequest(
            getDeviceInfo().pid,
            getDeviceInfo().sn
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<DeviceVersionResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }

    /**
     * 获取基站绑定信息
     */
    fun getBaseStationBindDeviceInfo(deviceId: String,productId: String): QueryBaseStationBindDeviceInfoResponse {
        // Takes deviceId before productId, the reverse of most methods here, so swapped arguments
        // still compile.
        val request = QueryBaseStationBindDeviceInfoRequest(
            deviceId = deviceId,
            productId = productId
        )
        try {
            Logger.log("316661", "Request body: ${request.uri} - ${SaasRequestHelper.toJson(request)}")
            val response = HsviewClient.request(SaasRequestHelper.toHsviewRequest(request), request.timeOut)
            Logger.log("316661", "Response body: ${response.body}")
            val body = response.body
            val baseResponse = SaasRequestHelper.moshi().adapter<BaseResponse<QueryBaseStationBindDeviceInfoResponse>>().fromJson(body)
                ?: throw Exception("Parsing failed")
            return baseResponse.data
        } catch (exception: Throwable) {
            if (exception is BusinessException)
                Logger.log("316661", "Business error: ${exception.getErrorDescription()}")
            else
                Logger.log("316661", "General error: ${exception.message}")
            throw exception
        }
    }
}

/** 添加流程的控制（Kotlin 调用方的属性写法） */
internal val IotModel.addControl: CalvaRexControl get() = getAddControl()
