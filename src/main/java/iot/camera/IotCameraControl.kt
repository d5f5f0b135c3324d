/*
 * Wraps camera controls for one device channel as IoT property reads and writes and named service
 * calls. Most methods read the device id, product id and channel id from a MediaChannel, fill an
 * IOTServiceParam, IOTPropGetParam or IOTPropSetParam builder, and pass it with the caller's
 * callback to the one shared iotManager. Three queries (bubble info, data-flow usage, slot
 * material) skip iotManager and post an LCApi request through TaskRunner instead; the first two
 * wrap the callback in an adapter. Several property getters check that the channel lists the
 * property, and some also check that the channel is not restricted; if a check fails, they call
 * the callback at once with a default value and send nothing.
 */
package iot.camera

import iot.auth.IotPasswordHelper
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.http.HttpRequestBuilder
import com.lc.lib.http.bean.AuthInfo
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.live.preview.entity.IOTSetTerminalAuthRequest
import com.mm.lc.media.preview.iot_entity.IOTCollectionPointRequest
import com.mm.lc.media.preview.iot_entity.IOTDataFlowRequest
import com.mm.lc.media.preview.iot_entity.IOTDeleteCollectionPointsRequest
import com.mm.lc.media.preview.iot_entity.IOTFlowRequest
import com.mm.lc.media.preview.iot_entity.IOTLiveServiceRequest
import com.mm.lc.media.preview.iot_entity.IOTPetFeedRequest
import com.mm.lc.media.preview.iot_entity.IOTRenameCollectionPointsRequest
import com.mm.lc.media.preview.iot_entity.IOTStartSirenRequest
import com.mm.lc.media.preview.iot_entity.IOTTurnCollectionRequest
import com.mm.lc.media.preview.iot_entity.IOTUpdateCollectionPointRequest
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTGetSirenWhiteLightResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveDataFlowResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveFLowResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveServiceResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTPetFeedResponse
import com.mm.lc.media.professional.entity.response.IOTSetCollectionPointResponse
import com.mm.lc.media.preview.iot_entity.reponse.IOTStartSirenResponse
import app.http.FailureInterceptor
import media.MediaChannel
import network.Call
import task.TaskRunner
import java.util.concurrent.FutureTask

/**
 * 摄像机相关的 IoT 属性读写与服务调用封装。
 */
class IotCameraControl(private val groupName: String) {

    /**
     * Built once per instance from groupName and shared by every iotManager-based call, so
     * cancelAll reaches all of them together; the TaskRunner-based queries never go through it.
     */
    private val iotManager = IotManager(groupName)
    /**
     * The four siren and white light calls differ only in service and flag: 0 is the siren, 1 the
     * white light (as in the status query). startSiren sends EnableStart with 0 and startWhiteLight
     * EnableStart with 1; stopSiren sends EnableStop with 0 and stopWhiteLight EnableStop with 1.
     */
    fun startWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel, callback: FailureInterceptor<IOTStartSirenResponse>?) {
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .inputData(IOTStartSirenRequest(clientLocalTime, 1, mediaChannel.getSirenParam()))
            .service("EnableStart")
            .builder()
        // The Call returned by doService is dropped here, as in most methods; querySirenWhiteLight
        // is the only one that hands it back to the caller.
        iotManager.doService(serviceParam, callback)
    }

    /**
     * Uses the same IOTStartSirenRequest payload as the start calls, but the callback is typed
     * Void, so no response body reaches the caller.
     */
    fun stopSiren(clientLocalTime: String, mediaChannel: MediaChannel, callback: FailureInterceptor<Void>?) {
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .service("EnableStop")
            .inputData(IOTStartSirenRequest(clientLocalTime, 0, mediaChannel.getSirenParam()))
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 关闭白光：EnableStop，传 1 */
    fun stopWhiteLight(clientLocalTime: String, mediaChannel: MediaChannel, callback: FailureInterceptor<Void>?) {
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .inputData(IOTStartSirenRequest(clientLocalTime, 1, mediaChannel.getSirenParam()))
            .channelId(mediaChannel.channelId.toString())
            .service("EnableStop")
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    fun turnCollection(mediaChannel: MediaChannel, name: String?, callback: FailureInterceptor<Void>?) {
        // Kotlin's toString on a null String? yields the text "null", so a null name is sent as
        // the four-character name "null" rather than being left out.
        val request = IOTTurnCollectionRequest(name.toString())
        val transferData = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .service("TurnCollection")
            .channelId(mediaChannel.channelId.toString())
            .inputData(request)
            .builder()
        iotManager.doService(transferData, callback)
    }

    /** 获取画面翻转状态（IPCViewFlipState） */
    fun getViewFlipState(mediaChannel: MediaChannel, callback: FailureInterceptor<Boolean?>) {
        val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .addProperty("IPCViewFlipState")
            .builder()
        iotManager.getProperty(param, callback)
    }

    fun openRtspStream(mediaChannel: MediaChannel, rtspAuthPassword: String, callback: FailureInterceptor<Void>): FutureTask<Void> {
        // Delegates the whole check to IotPasswordHelper with the shared iotManager and returns
        // its FutureTask, so the caller can wait on it or cancel it.
        return IotPasswordHelper.verifyAuthPassword(iotManager, mediaChannel, rtspAuthPassword, callback)
    }

    fun setCameraClosed(mediaChannel: MediaChannel, closeCamera: Boolean, callback: FailureInterceptor<Void>?) {
        val param = IOTPropSetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .addProperty("closeCamera", closeCamera)
            .setSyncLocalCache(true)
            .builder()
        iotManager.setProperties(param, callback)
    }

    fun deleteCollectionPoints(mediaChannel: MediaChannel, names: List<String>, callback: FailureInterceptor<Void>?) {
        // The list is passed through as given, so an empty list is still sent as a
        // DeleteCollection call.
        val request = IOTDeleteCollectionPointsRequest(names)
        val transferData = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .inputData(request)
            .service("DeleteCollection")
            .builder()
        iotManager.doService(transferData, callback)
    }

    /** 调用指定 IoT 服务 */
    fun invokeService(mediaChannel: MediaChannel, service: String, callback: FailureInterceptor<Void>?) {
        // Sends only the service name with no input data, so it suits only services that need no
        // arguments.
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .service(service)
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 查询气泡信息（device.composite.Waterfall） */
    fun getBubbleInfo(mediaChannel: MediaChannel, callback: FailureInterceptor<IOTLiveFLowResponse>?) {
        // The arguments are positional, so their order must match the IOTFlowRequest constructor:
        // device id, channel id and product id from the channel, then the product id and device id
        // from deviceStatus, each falling back to "" when deviceStatus is null.
        val request = IOTFlowRequest(
            mediaChannel.getDeviceId(),
            mediaChannel.getChannelId().toString(),
            mediaChannel.getProductId(),
            mediaChannel.deviceStatus?.productId ?: "",
            mediaChannel.deviceStatus?.deviceId ?: "",
            // 未设置时默认传 "1"
            if (mediaChannel.calreRioMode.isSet()) mediaChannel.calreRioMode.getMode().toString() else "1",
            mediaChannel.securityConfig.supportSecurityReport,
            mediaChannel.securityConfig.supportSecurityBriefing,
        )
        val builder: HttpRequestBuilder<*> = LCApi.POST("device.composite.Waterfall", IOTLiveFLowResponse::class.java)
        // Sent through TaskRunner, not iotManager, with the callback wrapped in LiveFlowCallback;
        // priority 1 is set on the returned task, while getSlotMaterialInfo uses 2.
        TaskRunner.execute("GetBubbleInfo", builder, request, LiveFlowCallback(callback)).setPriority(1)
    }

    /**
     * Adapter that lets the base FailureInterceptor handle each outcome and also forwards it to an
     * optional outer callback. On an exception or a success the base runs first. On a failure the
     * outer callback runs first, and the returned Boolean always comes from the base, so the outer
     * callback's own return value is ignored. A null success result is never forwarded.
     */
    class LiveFlowCallback(private val callback: FailureInterceptor<IOTLiveFLowResponse>?) : FailureInterceptor<IOTLiveFLowResponse>() {

        override fun onException(t: Throwable) {
            super.onException(t)
            callback?.onException(t)
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            callback?.onFailure(result)
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<IOTLiveFLowResponse>?) {
            super.onSuccess(result)
            result?.let { callback?.onSuccess(it) }
        }
    }

    /** 获取 AI 巡航开关 */
    fun getAiCruiseEnabled(mediaChannel: MediaChannel, callback: FailureInterceptor<Boolean>) {
        // Reads only when the channel is unrestricted and lists AICruise in channelRefSet;
        // otherwise no request is made.
        if (!mediaChannel.rules.isRestricted() && mediaChannel.channelRefSet.contains("AICruise")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("AICruise")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            // The fallback is built locally and delivered on the calling thread before this method
            // returns, carrying false as the value.
            callback.onSuccess(HttpErrors.buildResult(0, "", "", false))
        }
    }

    /** 获取巡航点（P_GetCollection 服务） */
    fun getCollectionPoints(mediaChannel: MediaChannel, callback: FailureInterceptor<IOTCollectionPointResponse>?) {
        // Sends no input data; the points come back typed as IOTCollectionPointResponse.
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .service("P_GetCollection")
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 查询流量使用情况（vas.netcard.DataFlowUsageQuery） */
    fun getDataFlowUsage(mediaChannel: MediaChannel, callback: FailureInterceptor<IOTLiveDataFlowResponse>?) {
        val request = IOTDataFlowRequest(mediaChannel.getDeviceId(), mediaChannel.getProductId())
        val builder: HttpRequestBuilder<*> = LCApi.POST("vas.netcard.DataFlowUsageQuery", IOTLiveDataFlowResponse::class.java)
        // setShowError(false) is chained on the wrapper before it is handed to TaskRunner; unlike
        // the bubble query, no priority is set.
        TaskRunner.execute("DataFlowUsageQuery", builder, request, DataFlowCallback(callback).setShowError(false))
    }

    /**
     * Same forwarding pattern as LiveFlowCallback: the base handles exceptions and successes
     * first, and forwards failures first. onFailure returns the base result, and a null success
     * result is not forwarded.
     */
    class DataFlowCallback(private val callback: FailureInterceptor<IOTLiveDataFlowResponse>?) : FailureInterceptor<IOTLiveDataFlowResponse>() {

        override fun onException(t: Throwable) {
            super.onException(t)
            callback?.onException(t)
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            callback?.onFailure(result)
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<IOTLiveDataFlowResponse>?) {
            super.onSuccess(result)
            result?.let { callback?.onSuccess(it) }
        }
    }

    /** 获取人体智能追踪参数 */
    fun getHumanDetectSmartTrack(mediaChannel: MediaChannel, callback: FailureInterceptor<Int>) {
        // Same guard as the other restricted getters; the fallback value here is the Int 0 instead
        // of false.
        if (!mediaChannel.rules.isRestricted() && mediaChannel.channelRefSet.contains("std_algMallHumanDetectSmartTrack")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("std_algMallHumanDetectSmartTrack")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            callback.onSuccess(HttpErrors.buildResult(0, "", "", 0))
        }
    }

    /** 拉取已授权终端列表 */
    fun getAuthTerList(mediaChannel: MediaChannel, callback: FailureInterceptor<List<String>>) {
        // Checks only channelRefSet, not rules.isRestricted(), so a restricted channel that lists
        // std_authTerList still gets a real request; otherwise the callback gets an empty list.
        if (mediaChannel.channelRefSet.contains("std_authTerList")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("std_authTerList")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            callback.onSuccess(HttpErrors.buildResult(0, "", "", emptyList()))
        }
    }

    /** 获取定时巡航开关（regularCruise） */
    fun getRegularCruise(mediaChannel: MediaChannel, callback: FailureInterceptor<Boolean>) {
        if (!mediaChannel.rules.isRestricted() && mediaChannel.channelRefSet.contains("regularCruise")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("regularCruise")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            callback.onSuccess(HttpErrors.buildResult(0, "", "", false))
        }
    }

    /** 获取 remote_enable 开关 */
    fun getRemoteEnable(mediaChannel: MediaChannel, callback: FailureInterceptor<Boolean>) {
        // Like getAuthTerList, this getter skips the restriction check and falls back to false
        // when remote_enable is not listed.
        if (mediaChannel.channelRefSet.contains("remote_enable")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("remote_enable")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            callback.onSuccess(HttpErrors.buildResult(0, "", "", false))
        }
    }

    /** 查询警戒灯/报警灯状态 */
    fun querySirenWhiteLight(
        clientLocalTime: String,
        mediaChannel: MediaChannel,
        type: Int,
        callback: FailureInterceptor<IOTGetSirenWhiteLightResponse>?,
    ): Call<Any> {
        // type goes straight into the request's flag field with no range check; any Int the caller
        // passes is sent as is.
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.getChannelId().toString())
            .service("EnableQuery")
            .inputData(IOTStartSirenRequest(clientLocalTime, type, mediaChannel.getSirenParam()))
            .builder()
        // Returns the doService Call so the caller can track or cancel this one query, rather than
        // only through cancelAll.
        return iotManager.doService(serviceParam, callback)
    }

    /** 获取智能定位开关 */
    fun getSmartLocate(mediaChannel: MediaChannel, callback: FailureInterceptor<Boolean>) {
        // Requires both an unrestricted channel and smartLocate in channelRefSet; otherwise the
        // callback gets false at once.
        if (!mediaChannel.rules.isRestricted() && mediaChannel.channelRefSet.contains("smartLocate")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("smartLocate")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            callback.onSuccess(HttpErrors.buildResult(0, "", "", false))
        }
    }

    /** 获取智能追踪开关 */
    fun getSmartTrack(mediaChannel: MediaChannel, callback: FailureInterceptor<Boolean>) {
        // Same guard and false fallback as getSmartLocate, but for smartTrack.
        if (!mediaChannel.rules.isRestricted() && mediaChannel.channelRefSet.contains("smartTrack")) {
            val param = IOTPropGetParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
                .channelId(mediaChannel.getChannelId().toString())
                .addProperty("smartTrack")
                .builder()
            iotManager.getProperty(param, callback)
        } else {
            callback.onSuccess(HttpErrors.buildResult(0, "", "", false))
        }
    }

    /** 查询广告位素材信息（vas.appmanage.GetVasSlotMaterialInfo） */
    fun getSlotMaterialInfo(request: IOTLiveServiceRequest, callback: FailureInterceptor<IOTLiveServiceResponse>?) {
        // The caller builds the whole request; nothing is taken from a MediaChannel, and the call
        // goes through TaskRunner at priority 2.
        val builder: HttpRequestBuilder<*> = LCApi.POST("vas.appmanage.GetVasSlotMaterialInfo", IOTLiveServiceResponse::class.java)
        TaskRunner.execute("getVasSlotMaterialInfo", builder, request, callback).setPriority(2)
    }

    /**
     * newName has a default but comes before the required oldName, so to omit it a caller must
     * name the later arguments. The request gets oldName first and newName second, the opposite of
     * the parameter order.
     */
    fun updateCollectionPoint(mediaChannel: MediaChannel, newName: String = "", oldName: String, isDefault: Boolean, callback: FailureInterceptor<Void>?) {
        val request = IOTUpdateCollectionPointRequest(oldName, newName, isDefault)
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .inputData(request)
            .service("cm_updateCollection")
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 取消所有 IoT 请求 */
    fun cancelAll() {
        // Only affects requests issued through iotManager; tasks started with TaskRunner are not
        // reached from here.
        iotManager.cancelAll()
    }

    /** 远程开门（加密请求） */
    fun openRemoteDoor(mediaChannel: MediaChannel, authId: String, callback: FailureInterceptor<Void>) {
        // The service has no input data and identifies the caller only through AuthInfo(authId),
        // with encryption turned on for the call.
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .service("remoteOpenDoor")
            .setAuthInfo(AuthInfo(authId))
            .setEncrypt(true)
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 增加宠物餐量 */
    fun addPetMeals(mediaChannel: MediaChannel, count: Int, callback: FailureInterceptor<IOTPetFeedResponse>) {
        // count is sent unchecked, so zero or negative values reach the device as given.
        val request = IOTPetFeedRequest(count)
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.getChannelId().toString())
            .service("pets_addMeals")
            .inputData(request)
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 重置 PTZ 位置 */
    fun resetPtz(mediaChannel: MediaChannel, callback: FailureInterceptor<Void>?) {
        // Sends no input data; the device resolves the reset itself.
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.getChannelId().toString())
            .service("std_reset_ptz")
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 重命名巡航点 */
    fun renameCollectionPoints(mediaChannel: MediaChannel, oldName: String, newName: String, callback: FailureInterceptor<Void>) {
        // The request takes oldName then newName, the same order as the parameters.
        val request = IOTRenameCollectionPointsRequest(oldName, newName)
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.getChannelId().toString())
            .service("RenameCollection")
            .inputData(request)
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 终端授权保存 */
    fun authorizeTerminal(
        did: String,
        pid: String,
        cid: String,
        authId: String,
        pwd: String,
        model: String,
        callback: FailureInterceptor<Void>,
    ) {
        // Takes raw device, product and channel ids instead of a MediaChannel. The password and
        // model go in the payload, while authId goes in AuthInfo with encryption on, as in
        // openRemoteDoor.
        val serviceParam = IOTServiceParam.Builder(did, pid)
            .channelId(cid)
            .inputData(IOTSetTerminalAuthRequest(pwd, model))
            .service("std_terminalAuth")
            .setAuthInfo(AuthInfo(authId))
            .setEncrypt(true)
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** 设置巡航点 */
    fun setCollectionPoint(mediaChannel: MediaChannel, name: String, pic: String, isDefault: Boolean, callback: FailureInterceptor<IOTSetCollectionPointResponse>?) {
        // isDefault is passed by name as BDefault; name and pic are sent unchanged.
        val inputData = IOTCollectionPointRequest(name, pic, BDefault = isDefault)
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.getChannelId().toString())
            .inputData(inputData)
            .service("P_SetCollection")
            .builder()
        iotManager.doService(serviceParam, callback)
    }

    /** SetProperty 透传（调用方自己拼 IOTPropSetParam） */
    fun setPropertiesDirect(param: IOTPropSetParam, callback: FailureInterceptor<Void>?) {
        // Passes the caller's param through unchanged, so channel, properties and cache sync are
        // all the caller's choice.
        iotManager.setProperties(param, callback)
    }

    /**
     * 开启警笛：通过 `EnableStart` 服务传 0 实现。
     */
    fun startSiren(
        clientLocalTime: String,
        mediaChannel: MediaChannel,
        callback: FailureInterceptor<IOTStartSirenResponse>?,
    ) {
        val serviceParam = IOTServiceParam.Builder(mediaChannel.getDeviceId(), mediaChannel.getProductId())
            .channelId(mediaChannel.channelId.toString())
            .inputData(IOTStartSirenRequest(clientLocalTime, 0, mediaChannel.getSirenParam()))
            .service("EnableStart")
            .builder()
        // Uses the same EnableStart service as startWhiteLight, so the flag in the request is the
        // only thing that tells the two apart.
        iotManager.doService(serviceParam, callback)
    }

}
