/*
 * Builds a combined record query for one alarm message and returns it as a flow that emits exactly
 * one value. queryAlarmMessage first rules out messages with nothing to play and emits null for
 * them. Otherwise it joins a media-source part and a cloud part with optional NVR, local,
 * key-frame and dual-cloud parts, each chosen by what the current channel supports, and runs the
 * result through RecordManager on the IO dispatcher. queryRecords flattens that result into a
 * record list, and MsgRecordQueryRes carries the response together with the message it answers.
 * The channel supplier is called again at each use, so every value reflects the channel at that
 * moment.
 */
package com.mm.lc.media.preview.plugin.view_model

import app.playback.alarm.isHudImageAlarm
import app.playback.alarm.isNoRecordAlarm
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.lc.lib.coroutine.flowOnIo
import com.lc.lib.iot.util.IotEventParser
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import holder.RecordListHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import logging.AppLogger
import media.MediaChannel
import org.koin.core.component.KoinComponent
import app.cache.download.MediaProviderLocator
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.professional.entity.MessageExtParams
import recordrequest.CloudImageTimeRequest
import recordrequest.CloudRequest
import recordrequest.LocalRequest
import recordrequest.LocalTimeRequest
import recordrequest.MediaSourceRequest
import app.device4.RecordManager
import playback.AlarmPlayBackSupport

/**
 * flipScreenHelper is used only to force portrait when a message's skip URL is rejected; channel
 * may return null, and every read below is null-safe.
 */
class MessageViewModel(private val flipScreenHelper: FragmentOrientationHelper, private val channel: () -> MediaChannel?) : ViewModel(),
        KoinComponent {

    /**
     * Read only inside the returned flow block, so the manager is created when a query flow is
     * first collected, not when the view model is built.
     */
    private val requestHelper: RecordManager by lazy {
        RecordManager()
    }

    /**
     * Early exits return a flow of null; otherwise the returned flow is cold, and each collection
     * runs the query again.
     */
    fun queryAlarmMessage(messageInfo: UniAlarmMessageInfo): Flow<MsgRecordQueryRes?> {
        if (messageInfo.isNoRecordAlarm()) {
            return flow { emit(null) }
        }
        if (messageInfo.viewAction == "picturesView") {
            return flow { emit(null) }
        }
        val skipUrl = messageInfo.skipUrl
        // A URL that contains "ref" together with any of the three listed codes also yields null.
        if (!TextUtils.isEmpty(skipUrl) && skipUrl.contains("ref") &&
            (skipUrl.contains("310000") || skipUrl.contains("307600") || skipUrl.contains("304300"))
        ) {
            return flow { emit(null) }
        }
        if (!TextUtils.isEmpty(skipUrl)) {
            // URLs recognised by MessageUtils go on to the record query without further checks
            val isRecordSkipUrl = if (!MediaProviderLocator.instance.getMediaRecordServiceDiff().isSkipUrlCheckDisabled()) {
                MessageUtils.helper.isSkipUrlTypeA(skipUrl)
            } else {
                false
            }
            // When the check is disabled, isRecordSkipUrl is always false, so every non-empty URL
            // must name one of these four alarm paths; any other URL switches to portrait and
            // yields null. An empty skipUrl skips this whole block.
            if (!isRecordSkipUrl) {
                if (!(skipUrl.contains("alarm/videoRecord")
                        || skipUrl.contains("alarm/call")
                        || skipUrl.contains("alarm/hudImage")
                        || skipUrl.contains("alarm/subMsgList"))
                ) {
                    flipScreenHelper.requestPortrait()
                    return flow { emit(null) }
                }
            }
        }
        if (messageInfo.isHudImageAlarm()) {
            return flow { emit(null) }
        }
        // If no extension parameters can be read, both forward and backward seconds fall back to
        // 0.
        val parser = IotEventParser(skipUrl)
        val extParams = parser.getEventOutput(MessageExtParams::class.java)
        val forwardedSec = extParams?.forwardSeconds ?: 0
        val backwardSec = extParams?.backwardSeconds ?: 0
        val humanType = if (TextUtils.equals(messageInfo.alarmMessageType, "human")) 1001 else 0
        // Query window around the message time: 30000 before and 60000 after, e.g. time 100000
        // gives 70000 to 160000. Cloud, key-frame and dual-cloud parts share it.
        val begin = messageInfo.time - 30000
        val end = messageInfo.time + 60000
        //是否有存储能力
        val capability = MessageUtils.hasStorageCapability(channel())
        //是否启用规则
        val supportRules = channel()?.rules?.isEnabled() == true
        // With rules off this is true; with rules on it requires local video recording to be
        // allowed, and it gates both key-frame queries below.
        val rulesFuncSupport = if (supportRules) (MediaPlayFuncSupportUtils.isFuncSupported(
            channel(), RulesConfig.Function.localVideoRecord
        )) else true
        //离线时通道号取0
        val state = if (channel()?.isOnline() == false) {
            0
        } else {
            channel()?.channelId
        }
        //请求录播
        val request = QueryMessageRecordRequest.Builder(
            channel()?.deviceId.orEmpty(), state ?: 0, channel()?.productId.orEmpty()
        ).mediaSourceQuery(
            MediaSourceRequest.Builder().setToken(messageInfo.token.orEmpty()).setType(humanType).apply {
                // View count is set only for multi-camera channels; the cloud and dual-cloud
                // builders repeat this check.
                val multiMediaInfo = channel()?.channelSet?.isMultiCamera
                if (multiMediaInfo == true) {
                    setChannelViewCount(channel()?.channelSet?.multiViewCount)
                }
            }.build()
        ).cloudQuery(
            CloudRequest.Builder().setTimeRange(begin, end)
                .setCount(10)
                .setBeginTag(0)
                .setFiles("-1")
                .apply {
                    val multiMediaInfo = channel()?.channelSet?.isMultiCamera
                    if (multiMediaInfo == true) {
                        setChannelViewCount(channel()?.channelSet?.multiViewCount)
                    }
                }.build()
        )
        // Storage capability gates the NVR time query and the alarm-message key-frame query; both
        // bind the request to the device from deviceStatus.
        if (capability) {
            // Read from deviceStatus.channelRefs, separate from the channelRefSet check below, so
            // both local time queries can be added to one request.
            val hasLinkedLocalRecords =
                channel()?.deviceStatus?.channelRefs?.hasProperty("std_getLocalRecordsByAlarmMsg")
            AppLogger.instance().i("hasLocalRecordsByAlarmMsg：$hasLinkedLocalRecords")
            if (hasLinkedLocalRecords == true) {
                request.nvrLocalTimeQuery(
                    LocalTimeRequest.Builder()
                        .setRecordDate(MessageBusUtils.getRecordDate(messageInfo))
                        .setChannelViewCount(channel()?.channelSet?.multiViewCount ?: 1)
                        .setBindDeviceInfo(
                            BindDeviceInfo(
                                channel()?.deviceStatus?.deviceId,
                                channel()?.deviceStatus?.productId,
                                0
                            )
                        )
                        .build()
                )
            }
            // Needs playback support at level 4 plus rules support, whereas the non-NVR key-frame
            // query below checks level 0.
            if (AlarmPlayBackSupport.isSupport(
                    channel(), 4
                ) && rulesFuncSupport
            ) {
                request.alarmMsgKFQuery(
                    LocalRequest.Builder()
                        .setType(0)
                        .setTimeRange(begin, end)
                        .setPageSize(channel()?.pageSize ?: 30)
                        .setNextFilePath("")
                        .setAlarmMsgTime(forwardedSec, backwardSec)
                        .setChannelViewCount(channel()?.channelSet?.multiViewCount ?: 1)
                        .build().apply {
                            // Bind device info is set on the built request rather than through the
                            // builder.
                            this.setBindDeviceInfo(
                                BindDeviceInfo(
                                    channel()?.deviceStatus?.deviceId,
                                    channel()?.deviceStatus?.productId,
                                    0
                                )
                            )
                        })
            }
        }
        val hasLocalRecords = channel()?.channelRefSet?.hasProperty("std_getLocalRecordsByAlarmMsg")
        AppLogger.instance().i("hasLocalRecordsByAlarmMsg=$hasLocalRecords")
        if (hasLocalRecords == true) {
            request.localTimeQuery(
                LocalTimeRequest.Builder().setRecordDate(MessageBusUtils.getRecordDate(messageInfo)).setChannelViewCount(channel()?.channelSet?.multiViewCount ?: 1).build()
            )
        }
        if (AlarmPlayBackSupport.isSupport(channel(), 0) && rulesFuncSupport) {
            request.kfbKFQuery(
                LocalRequest.Builder()
                    .setType(0)
                    .setTimeRange(begin, end)
                    .setPageSize(channel()?.pageSize ?: 30)
                    .setNextFilePath("")
                    .setAlarmMsgTime(forwardedSec, backwardSec)
                    .setChannelViewCount(channel()?.channelSet?.multiViewCount ?: 1).build()
            )
        }
        // Dual-cloud query uses the same window, count 10, begin tag 0 and files "-1" as the main
        // cloud query.
        if (BehaviorUtils.isSupportDualCloud(channel())) {
            request.dualCloudQuery(
                CloudImageTimeRequest.Builder().setTimeRange(begin, end)
                    .setCount(10)
                    .setBeginTag(0)
                    .setFiles("-1")
                    .apply {
                        val multiMediaInfo = channel()?.channelSet?.isMultiCamera
                        if (multiMediaInfo == true) {
                            setChannelViewCount(channel()?.channelSet?.multiViewCount)
                        }
                    }.build()
            )
        }
        // Every sub-query must be added before this build; the message time is set as the
        // reference time.
        val finalRequest = request.setRefTime(messageInfo.time).build()
        return flow {
            // A blocking call, which is why the flow runs via flowOnIo; a null result is still
            // wrapped and emitted.
            val result = requestHelper.queryAlarmMessageSync(finalRequest, RecordInfo::class.java, null, null)
            val response = MsgRecordQueryRes(result, messageInfo)
            emit(response)
        }.flowOnIo()
    }

    /** The message's records as played: none (null) when it has nothing to play back or none was found. */
    fun queryRecords(messageInfo: UniAlarmMessageInfo): Flow<List<RecordInfo>?> =
        queryAlarmMessage(messageInfo).map { result ->
            result?.response?.let { response ->
                response.records?.filterIsInstance<RecordInfo>()?.takeIf { it.isNotEmpty() } ?: listOfNotNull(response.record)
            }
        }

    /**
     * Keeps the message next to its result so collectors can match the response to it; response is
     * null when the query returned nothing.
     */
    data class MsgRecordQueryRes(
        val response: RecordListHolder<RecordInfo>?, val messageInfo: UniAlarmMessageInfo
    )
}
