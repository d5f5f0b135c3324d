/*
 * Builds and runs the record lookups behind an alarm message screen, along with two message
 * actions: feedback submission and platform authorization. getMessageRecord first sorts out
 * messages that need no record (subpage, pictures, details or a missing channel) and emits a
 * single null for them. For all other messages it works out device, product and channel ids,
 * assembles one QueryMessageRecordRequest from optional cloud, related-device and current-channel
 * parts, and runs it on RecordManager inside a Flow. loadRecordMessage fetches one cloud record
 * through an IoT service call and reports progress and results to the view. The last two entry
 * points run their blocking calls through TaskRunner and report to a FailureInterceptor.
 */
package com.mm.lc.media.recordplay.presenter

import android.text.TextUtils
import app.alarm3.ApiService
import app.http.FailureInterceptor
import app.channel.cache.ChannelCache
import com.lc.btl.lf.http.HttpErrors
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.coroutine.wrapFlow
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.iot.util.IotEventParser
import com.lc.message.bean.RecommendDetect
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.VideoMessageInfo
import com.lc.stl.exception.BusinessException
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.entity.IOTGetRecordByAlarmIdResponse
import com.mm.lc.baseplaymodule.entity.IOTGetRecordByRecordIdRequest
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.RecordLogger
import com.mm.lc.media.recordplay.entity.AIDetectReportInfo
import com.mm.lc.media.professional.entity.MessageExtParams
import com.mm.lc.media.recordplay.entity.MsgRecordQueryRes
import messagedb.MessageDatabase
import dateutil.DateUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import link.SubpageLink
import app.media.DeviceChannel
import recordrequest.MediaSourceRequest as CloudMessageRequest
import recordrequest.CloudRequest
import recordrequest.LocalRequest
import recordrequest.LocalTimeRequest
import app.device4.RecordManager
import storage.JsonUtils
import task.TaskRunner
import view.MessageRecordView

/**
 * Results reach callers in three ways: through the view reference, through a returned Flow, or
 * through a callback. A view that has been detached makes the view calls quietly do nothing.
 */
class MessageRecordPresenter : BasePresenter<MessageRecordView>(), CoroutinePresenter<MessageRecordView> {

    /**
     * Created lazily and only reached from the companion's fetchVideoMessageInfo, which gets it
     * through the presenter passed into that call.
     */
    private val iotManager: IotManager by lazy { IotManager() }
    /**
     * Runs the combined alarm-message query that getMessageRecord builds.
     */
    private val dataSource: RecordManager by lazy { RecordManager() }

    /**
     * Moves the message time back by the forwardSeconds parsed from skipUrl, falling back to 0.
     * For example, time 1,000,000 ms with forwardSeconds 5 gives 995,000.
     */
    private fun getAlarmStartTime(message: UniAlarmMessageInfo): Long {

        val iotEventParser = IotEventParser(message.skipUrl)
        val messageExtParams = iotEventParser.getEventOutput(MessageExtParams::class.java)
        val forwardSeconds = messageExtParams?.forwardSeconds ?: 0
        return message.time - forwardSeconds * 1000
    }

    /**
     * Returns a Flow that emits exactly one value: null when no query is needed, or else the query
     * result paired with the message. isMainMessage and isPlayMultiViewTogether are nullable, and
     * null counts as false wherever they are tested with == true.
     */
    fun getMessageRecord(
        mediaChannel: DeviceChannel?,
        messageInfo: UniAlarmMessageInfo,
        isMainMessage: Boolean?,
        isPlayMultiViewTogether: Boolean?,
    ): Flow<MsgRecordQueryRes?> {
        // these messages are shown without querying any record
        if (messageInfo.viewAction == "subpageView"
            || (SubpageLink.PRIMARY.equal(messageInfo.skipUrl) && (messageInfo.channelId >= 0))
            || SubpageLink.SECONDARY.equal(messageInfo.skipUrl)
        ) {
            // The view is told to show the subpage before the null is emitted, so collectors
            // receive no record for these messages.
            viewReference()?.get()?.showSubpage()
            return flow { emit(null) }
        }

        if (messageInfo.viewAction == "picturesView") {
            return flow { emit(null) }
        }

        if (messageInfo.viewAction == "detailsView") {
            return flow { emit(null) }
        }

        // A missing channel is passed to the view as a NullPointerException, but it is not thrown;
        // the Flow still emits null.
        if (mediaChannel == null){
            val exception = NullPointerException("mediaChannel is null")
            viewReference()?.get()?.onMessageRecordError(exception,messageInfo)
            return flow { emit(null) }
        }

        val iotEventParser = IotEventParser(messageInfo.skipUrl)
        val messageExtParams = iotEventParser.getEventOutput(MessageExtParams::class.java)
        val forwardSeconds = messageExtParams?.forwardSeconds ?: 0
        val backwardSeconds = messageExtParams?.backwardSeconds ?: 0
        // TextUtils.equals handles a null type, and any value other than "human" produces 0.
        val eventType = if (TextUtils.equals(messageInfo.alarmMessageType, "human")) 1001 else 0
        // The search window is fixed at 30 s before and 60 s after the message time. A message at
        // T = 100,000 ms searches from 70,000 to 160,000.
        val startTime = messageInfo.time - 30 * 1000
        val endTime = messageInfo.time + 60 * 1000

        // Device record search needs the local-video-record function, and the device must be
        // neither active nor armed.
        val isSupportDeviceRecordSearch = MediaPlayFuncSupportUtils.isFunctionSupported(
            mediaChannel, RulesConfig.Function.localVideoRecord
        ) && !mediaChannel.isDeviceStatusActive && !mediaChannel.isArmed

        // Related-device requests are added when the linked device status reports online, or when
        // this is the main message.
        val hasRelatedDevice = mediaChannel.deviceStatus?.isOnline == true
                || isMainMessage == true
        // When no rules are configured, the ability is assumed to be present; otherwise it follows
        // the same function check as above.
        val hasLocalVideoRecordAbility = if (mediaChannel.rules.isConfigured()) {
            MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.localVideoRecord)
        } else {
            true
        }

        RecordLogger.log(
            "isSupportDeviceRecordSearch="
                    + isSupportDeviceRecordSearch
                    + "     hasRelatedDevice="
                    + hasRelatedDevice
                    + "     hasLocalVideoRecordAbility="
                    + hasLocalVideoRecordAbility
        )
        RecordLogger.log(
            "forwardSeconds="
                    + forwardSeconds
                    + "     backwardSeconds="
                    + backwardSeconds
                    + "     eventType="
                    + eventType
        )
        RecordLogger.log("startTime=$startTime     endTime=$endTime")

        // For a main message the ids come from the message itself, and otherwise from the channel
        // being played.
        val realDeviceId = if (isMainMessage == true) messageInfo.deviceId else mediaChannel.deviceId
        val realProductId = if (isMainMessage == true) messageInfo.productId else mediaChannel.productId
        // Channel 0 is chosen only when views play together on a multi-camera set. For a main
        // message that set is looked up in ChannelCache, and otherwise it is the channel's own.
        // Example: a main message on channel 2 whose cached set is not multi-camera stays on 2.
        val realChannel = when {
            isMainMessage == true -> {
                val channelId = BasicDeviceHelper.getChannelUUID(messageInfo.productId, messageInfo.deviceId, messageInfo.channelId.toString())
                when {
                    isPlayMultiViewTogether == true -> {
                        val channelInfo = ChannelCache.getChannel(channelId)
                        val mainChannelSet = channelInfo?.channelSet
                        if (mainChannelSet?.isMultiCamera == true) {
                            0
                        } else {
                            messageInfo.channelId
                        }
                    }

                    else -> {
                        messageInfo.channelId
                    }
                }
            }

            isPlayMultiViewTogether == true && mediaChannel.channelSet.isMultiCamera -> {
                0
            }

            else -> {
                mediaChannel.channelId
            }
        }
        // The !! operators throw a NullPointerException here, before any Flow is returned, if
        // either chosen id is null.
        val requestBuilder = QueryMessageRecordRequest.Builder(realDeviceId!!, realChannel, realProductId!!)
        // Cloud parts are added only when isMainMessage is exactly false, so null adds none. The
        // cloud record query asks for the first page of up to 10 items, using start index 0 and
        // last id "-1".
        if (isMainMessage == false) {
            requestBuilder.cloudMessage(CloudMessageRequest.Builder().token(messageInfo.token?:"")
                .eventType(eventType)
                .apply {
                    if (mediaChannel.channelSet.isMultiCamera) {
                        this.channelCount(mediaChannel.channelSet.multiViewCount)
                    }
                }.build())
                .calreRio(
                    CloudRequest.Builder().timeRange(startTime, endTime)
                        .count(10)
                        .startIndex(0)
                        .lastRecordId("-1")
                        .apply {
                            if (mediaChannel.channelSet.isMultiCamera) {
                                this.channelCount(mediaChannel.channelSet.multiViewCount)
                            }
                        }.build())
        }

        // Falls back to 1 when the main message's channel is missing from the cache or has no view
        // count.
        val localChannelCount = if (isMainMessage == true) {
            val channelId = BasicDeviceHelper.getChannelUUID(messageInfo.productId, messageInfo.deviceId, messageInfo.channelId.toString())
            ChannelCache.getChannel(channelId)?.channelSet?.multiViewCount
        } else {
            mediaChannel.channelSet.multiViewCount
        } ?: 1

        // 2 related device record
        if (hasRelatedDevice) {
            // The elvis fallback "" applies only to the device-status branch. A main message uses
            // the channel's own ids.
            val deviceId = if (isMainMessage == true) mediaChannel.deviceId else mediaChannel.deviceStatus?.deviceId ?: ""
            val productId =
                if (isMainMessage == true) mediaChannel.productId else mediaChannel.deviceStatus?.productId ?: ""
            // This is nullable when there is no device status, and the check below treats null as
            // false.
            val hasLocalRecordsByAlarmMsg = if (isMainMessage == true) {
                mediaChannel.channelRefSet.hasProperty("std_getLocalRecordsByAlarmMsg")
            } else {
                mediaChannel.deviceStatus?.channelRefs?.hasProperty("std_getLocalRecordsByAlarmMsg")
            }
            RecordLogger.log("hasLocalRecordsByAlarmMsg=$hasLocalRecordsByAlarmMsg")
            //2.1 getLocalRecordsByAlarmMsg
            if (hasLocalRecordsByAlarmMsg == true) {
                // Related alarm records are queried from the forward-shifted alarm time and bound
                // to the related device.
                requestBuilder.relatedAlarmRecord(
                    LocalTimeRequest.Builder()
                        .alarmTime(getAlarmStartTime(messageInfo))
                        .channelCount(localChannelCount)
                        .bindDevice(BindDeviceInfo(deviceId, productId, 0))
                        .build()
                )
            }
            // 2.2 local record
            if (isSupportDeviceRecordSearch && hasLocalVideoRecordAbility) {
                // The related local record search uses the same 90-second window and event seconds
                // as the current-channel search below.
                requestBuilder.relatedLocalRecord(
                    LocalRequest.Builder()
                        .startIndex(0)
                        .timeRange(startTime, endTime)
                        .pageSize(mediaChannel.pageSize)
                        .filter("")
                        .eventSeconds(forwardSeconds, backwardSeconds)
                        .channelCount(localChannelCount)
                        .build().apply { setBindDevice(BindDeviceInfo(deviceId, productId, 0)) }
                )
            }
        }

        // This is checked again on the played channel itself, whatever isMainMessage is, to fill
        // the current-channel parts.
        val hasLocalRecordsByAlarmMsg =
            mediaChannel.channelRefSet.hasProperty("std_getLocalRecordsByAlarmMsg")
        RecordLogger.log("hasLocalRecordsByAlarmMsg=$hasLocalRecordsByAlarmMsg")
        // 3 current channel record
        //3.1 getLocalRecordsByAlarmMsg
        if (hasLocalRecordsByAlarmMsg) {
            requestBuilder.alarmRecord(
                LocalTimeRequest.Builder()
                    .alarmTime(getAlarmStartTime(messageInfo))
                    .channelCount(localChannelCount)
                    .build()
            )
        }
        // 3.2 local record
        if (isSupportDeviceRecordSearch && hasLocalVideoRecordAbility) {
            requestBuilder.localRecord(
                LocalRequest.Builder()
                    .startIndex(0)
                    .timeRange(startTime, endTime)
                    .pageSize(mediaChannel.pageSize)
                    .filter("")
                    .eventSeconds(forwardSeconds, backwardSeconds)
                    .channelCount(localChannelCount)
                    .apply {
                        // The main channel is attached only when its device id is known.
                        if (mediaChannel.channelGroup.mainChannel?.deviceId != null) {
                            relatedChannel(
                                mediaChannel.channelGroup.mainChannel?.productId,
                                mediaChannel.channelGroup.mainChannel?.deviceId,
                                mediaChannel.channelGroup.mainChannel?.channelId,
                            )
                        }
                    }
                    .build()
            )
        }

        // The message time is set on every request that gets this far, just before building.
        requestBuilder.messageTime(messageInfo.time)
        val request = requestBuilder.build()
        // The synchronous query runs only when the Flow is collected, inside wrapFlow, and its
        // result is paired with messageInfo.
        return wrapFlow(flow {
            emit(
                MsgRecordQueryRes(
                    dataSource.queryAlarmMessageSync(
                        request,
                        RecordInfo::class.java,
                        null,
                        null
                    ), messageInfo
                )
            )

        })
    }

    /**
     * Shows a progress dialog, then loads one record by id in the background. Both outcomes
     * dismiss the dialog before the view is notified.
     */
    fun loadRecordMessage(
        mediaChannel: DeviceChannel,
        recordType: Int,
        region: String?,
        recordId: Long,
    ) {
        viewReference()?.get()?.showProgressDialog()
        // The presenter is captured because fetchVideoMessageInfo lives in the companion and
        // reaches iotManager through it.
        val presenter = this
        async(object : ResultCallback<VideoMessageInfo> {
            override fun onSuccess(response: VideoMessageInfo) {
                viewReference()?.get()?.dismissProgressDialog()
                viewReference()?.get()?.onRecordMessageLoaded(response)
            }

            override fun onFailure(e: Exception) {
                viewReference()?.get()?.dismissProgressDialog()
                // BusinessException codes are passed on as they are, and every other exception
                // becomes -1000.
                val errorCode = if (e is BusinessException) {
                    e.errorCode
                } else {
                    -1000
                }
                viewReference()?.get()?.onRecordMessageFailed(errorCode)
            }
        }) {
            fetchVideoMessageInfo(recordId, region, recordType, mediaChannel,presenter)
        }
    }

    fun submitUserRecommend(
        messageInfo: UniAlarmMessageInfo,
        aiDetectReportInfo: AIDetectReportInfo?,
        submit: String?,
        detects: List<RecommendDetect>?,
        callback: FailureInterceptor<Boolean>?
    ) {
        // The blocking submitRecommend runs as a "message" task, and its result or failure goes to
        // callback, which may be null.
        TaskRunner.newTask("setDeviceMessageUserRecommend",
            "message",
            { submitRecommend(messageInfo, aiDetectReportInfo, submit, detects) },
            callback).start(2)
    }

    fun authorizePlatformByRecordId(
        pid: String?,
        did: String,
        cid: String?,
        recordId: Long,
        callback: FailureInterceptor<Boolean>
    ) {
        // The blocking authorizePlatform runs the same way, with a non-null callback.
        TaskRunner.newTask("authorizePlatformByRecordId",
            "message",
            { authorizePlatform(pid, did, cid, recordId) },
            callback).start(2)
    }

    companion object {
        @Throws(BusinessException::class)
        private fun authorizePlatform(pid: String?, did: String, cid: String?, recordId: Long): Any? {
            return HttpErrors.checkResult(
                ApiService.getInstance()
                    .authorizePlatformByRecordId(
                        "", pid, did, recordId, 15000
                    )
            )
        }

        @Throws(BusinessException::class)
        private fun submitRecommend(
            info: UniAlarmMessageInfo, info1: AIDetectReportInfo?, s: String?,
            list: List<RecommendDetect>?,
        ): Any? {
            // The local message row gets the feedback only after the server save returns true, so
            // a failed save leaves stored feedback unchanged.
            val saved = ApiService.getInstance().saveAlarmRecommendAsync(
                info,
                info1?.feedbackType,
                info1?.msgDetectType,
                s,
                info1?.searchContent,
                list,
                15000
            )
            if (saved) {
                MessageDatabase.getInstance().updateFeedback(info.id, info1?.feedbackType, s)
            }
            return HttpErrors.checkResult(saved)
        }


        /**
         * Calls the "GetRecordByRecordId" service for the given channel and converts the response
         * into a VideoMessageInfo that holds one cloud RecordInfo. Any unsuccessful, empty or
         * id-less response ends in BusinessException(9).
         */
        @JvmStatic
        private fun fetchVideoMessageInfo(
            recordId: Long,
            region: String?,
            recordType: Int,
            mediaChannel: DeviceChannel,
            presenter: MessageRecordPresenter,
        ): VideoMessageInfo {
            // The record id is sent as a string, and a null region is sent as "".
            val request: IOTGetRecordByRecordIdRequest = IOTGetRecordByRecordIdRequest(
                recordId.toString(),
                region ?: "", recordType
            )
            val iotServiceParam = IOTServiceParam.Builder(
                mediaChannel.deviceId,
                mediaChannel.productId,
            )
                .channelId(
                    mediaChannel.channelId.toString()
                )
                .inputData(request).service("GetRecordByRecordId").builder()
            val busResult = presenter.iotManager
                .doServiceSync(
                    iotServiceParam,
                    IOTGetRecordByAlarmIdResponse::class.java
                )
            var videoMessageInfo: VideoMessageInfo? = null
            // A result is built only when the call succeeds, returns data and the RecordId is
            // non-empty.
            if (busResult.isSuccess() && busResult.data() != null) {
                val data: IOTGetRecordByAlarmIdResponse = busResult.data()
                if (!TextUtils.isEmpty(data.RecordId)) {
                    videoMessageInfo = run {
                        val messageInfo: IOTGetRecordByAlarmIdResponse =
                            busResult.data()
                        if (messageInfo != null) {
                            VideoMessageInfo().also {
                                it.setThumbUrl(messageInfo.ThumbUrl)
                                it.setDeviceSnCode(mediaChannel.deviceId)
                                it.setChanneIndex(mediaChannel.channelId.toString())
                                // Device, product and channel come from the played channel, and
                                // file, size, region and thumbnail come from the response.
                                val recordInfo = RecordInfo()
                                recordInfo.setChannelIndex(mediaChannel.channelId.toString())
                                recordInfo.setDeviceSnCode(mediaChannel.deviceId)
                                recordInfo.setProductId(mediaChannel.productId)
                                recordInfo.setBackgroudThumbUrl(messageInfo.ThumbUrl)
                                recordInfo.isCloud = (true)
                                recordInfo.recordInfoType = "TYPE_CLOUD"
                                recordInfo.setCloudUrl(messageInfo.FilePath)
                                recordInfo.setRecordPath(messageInfo.FilePath)
                                recordInfo.setEncryptMode(messageInfo.EncryptModel)
                                recordInfo.setSize(messageInfo.FileLength)
                                recordInfo.setRegion(messageInfo.Region)
                                recordInfo.setId(messageInfo.RecordId)
                                // Start and end are parsed from the response's local begin and end
                                // time strings.
                                val start: Long = DateUtils.parseTime(messageInfo.LocalBeginTime)
                                val end: Long = DateUtils.parseTime(messageInfo.LocalEndTime)
                                recordInfo.setStartTime(start)
                                recordInfo.setEndTime(end)
                                recordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg)
                                recordInfo.setType(RecordInfo.RecordType.PublicCloud)
                                // The converted type replaces the CloudVideoMsg event type set
                                // just above, because setEventType is called again with it.
                                val newEventType: RecordInfo.RecordEventType = RecordInfo.convertEventType(
                                    RecordInfo.RecordEventType.CloudAlarmMsg,
                                    recordType
                                )
                                recordInfo.setRecordEventType(newEventType.description)

                                recordInfo.setEventType(newEventType)
                                // The response's RecordId is overwritten with the requested
                                // recordId.
                                recordInfo.setId(recordId)
                                // A JSON round trip turns the base-module RecordInfo into the
                                // message bean's RecordInfo type.
                                it.mRecordInfo = JsonUtils.fromJson(
                                    JsonUtils.toJson(recordInfo),
                                    com.lc.message.bean.RecordInfo::class.java
                                )
                                it.setPicUrl(messageInfo.ThumbUrl)
                                it.mChannelName = (mediaChannel.channelName)
                            }
                        } else {
                            null
                        }
                    }
                }
            }
            // Every path that did not build a result ends here, and loadRecordMessage's onFailure
            // reports the exception's code.
            if (videoMessageInfo == null) {
                throw BusinessException(9)
            }
            return videoMessageInfo
        }
    }
}
