/*
 * Holds the alarm-message screen state for the single media channel exposed by messageHelper, and
 * turns list, paging, read-mark, delete and playback requests into cold Flows that run on the IO
 * dispatcher through flowOnIo. Results feed back into shared state: messageList, selectedLabels,
 * selectedChannelIds and the filter type kept in FilterTypeStore, while the screen watches
 * listState, recordState and the other StateFlows. filterAlarmMessages is the common step: it
 * replaces messageList with whatever it is given, then narrows by labels, tab and channel view
 * index. queryAlarmMessage(Boolean) picks either a one-shot latest query or a two-stage all-day
 * query, and queryAlarmMessage(UniAlarmMessageInfo) either redirects through recordState or builds
 * a multi-source record request for playback. Date bounds live in the companion, so
 * setDateAndFilterType must run before queries that read getStartDate/getEndDate.
 */
package com.mm.lc.media.message.vm

import utils.ActivityStack
import app.alarm.AlarmMessageFilter
import alarmquery.AlarmQuery
import alarmquery.MessageItemView
import alarmquery.MessageReportInfo
import app.message.request.GetAlarmMessageTypeSaasRequest
import app.message.request.VasUpgradeInfoSaasRequest
import app.message.api.AlarmMessageProcessor
import app.message.api.ChannelMessageHandler
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.google.gson.Gson
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.coroutine.flowOnIo
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.util.executeRequest
import com.lc.lib.http.util.launchWith
import com.lc.lib.iot.util.IotEventParser
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.lc.message.model.param.MessageTrackReport
import com.lc.stl.exception.BusinessException
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeRequest
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.professional.entity.MessageExtParams
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.state.MessageRecordQueryState
import com.mm.lc.media.message.state.MsgListQueryState
import com.mm.lc.media.message.state.MsgListState
import app.privavex.DataFlowPopHelper
import ext.orDefault as default
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import logging.AppLogger
import messaging.api.MessageApiImpl
import app.cache.download.MediaProviderLocator
import messagestate.HeaderState
import messagestate.MessageCover
import messagestate.MessageType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import paging.PageState
import pictureview.PicturePlayRouter
import playback.AlarmPlayBackSupport
import holder.RecordListHolder
import app.device4.RecordManager
import recordrequest.CloudImageTimeRequest
import recordrequest.CloudRequest
import recordrequest.LocalRequest
import recordrequest.LocalTimeRequest
import recordrequest.MediaSourceRequest
import reporting.EventReporter
import java.util.Date
import kotlin.math.abs
import kotlin.math.min

/**
 * Passes itself to messageUseCase in several roles at once (MessageItemView, AlarmMessageFilter,
 * AlarmQuery), so those calls read this instance's channel ids, dates and filters and call back
 * into filterAlarmMessages.
 */
class MediaMessageViewModel(
    internal val messageHelper: MessagePlayHelper
) : ViewModel(), KoinComponent, MessageItemView, AlarmMessageFilter, AlarmQuery {

    // -- Data Providers ----------------------------------------------------------------

    private val iotManager by lazy { IotManager() }

    /**
     * Used only for the synchronous alarm-record query built in
     * queryAlarmMessage(UniAlarmMessageInfo).
     */
    private val messageRepository by lazy { RecordManager() }

    /**
     * Resolved through Koin on first access; every list, paging, merge, delete and push call goes
     * through this processor.
     */
    private val messageUseCase by inject<AlarmMessageProcessor>()

    /**
     * Only markMessageReadAt uses it, to save the updated read state locally.
     */
    private val messageDataSource by inject<ChannelMessageHandler>()

    /**
     * Evaluated once, on first access: true only when a channel exists and its channelRefSet lacks
     * the "Dormant" property; with no channel it is false.
     */
    private val notDormant by lazy {
        messageHelper.mediaChannel?.let { !it.channelRefSet.hasProperty("Dormant") } ?: false
    }

    // -- Data --------------------------------------------------------------------------

    private var messageList: MutableList<UniAlarmMessageInfo> = ArrayList()

    /**
     * Only written through setFilteredMessages; no method here derives it from messageList.
     */
    private var filteredMessages: List<UniAlarmMessageInfo> = ArrayList()

    /**
     * Null, empty, or containing "allAlarm" all mean "no label filter" in filterAlarmMessages.
     */
    private var selectedLabels: ArrayList<String>? = ArrayList()

    private var selectedCommonData = ArrayList<CommonData<*>>()

    /**
     * Stores whatever list the setter gives it; handleFilterMessageList clears and refills that
     * same instance, so a list handed in by a caller is changed in place.
     */
    private var channelNameList: MutableList<CommonData<*>> = ArrayList()

    /**
     * An empty list, or the single value -100, means no channel filter in filterByViewIndex.
     */
    private var selectedChannelIds: List<Int> = ArrayList()

    private var filterActive = false

    /**
     * Reset to 0 by queryAlarmMessage(Boolean) and setDateAndFilterType; otherwise changed only by
     * setQueryPage.
     */
    internal var queryPage = 0

    /**
     * The list screen state; the query flows move it between Loading, Empty, NORMAL, Error,
     * NVR_NO_BIND and NO_PERMISSION.
     */
    private val listState = MutableStateFlow(MsgListState.NORMAL)

    /**
     * Starts at GotoPlay; queryAlarmMessage(UniAlarmMessageInfo) sets it to Loading,
     * NoMessageDetail or GotoDetail, and back to GotoPlay when its flow is collected.
     */
    private val recordState = MutableStateFlow(MessageRecordQueryState.GotoPlay)

    private var firstPage = true

    private var hasMoreData = true

    /**
     * Seeded once from messageHelper.currentMessage at construction; later changes come only from
     * setSelectedMessage and clearSelectedMessage.
     */
    private val selectedMessage = MutableStateFlow<UniAlarmMessageInfo?>(messageHelper.currentMessage)

    private val messageTypeState = MutableStateFlow<MessageType>(messageHelper.playerConfig)

    private val messageCoverState = MutableStateFlow<MessageCover>(messageHelper.controlConfig)

    private val pageState = MutableStateFlow<PageState?>(null)

    /**
     * Built from the channel's device id passed through default(); resetHeaderState rebuilds it
     * the same way.
     */
    private val headerState = MutableStateFlow(HeaderState(messageHelper.mediaChannel?.deviceId.default()))

    /**
     * Read-only view handed out by getHeaderState so callers cannot write the header.
     */
    private val headerFlow: StateFlow<HeaderState> = headerState

    /**
     * One shared instance; each record query calls init on it again before passing it to the
     * repository.
     */
    private val reportRecord = MessageQueryRecordReport()

    private var tag: String? = ""

    // -- Logic -------------------------------------------------------------------------

    private fun getLatestMessageFormNet(): Flow<MsgQueryResult> {

        // query_type 0 marks this latest-message query; queryAllDayFormNet uses 1. The request
        // timer starts when this method is called, not when the returned flow is collected.
        val reportUniMessage = createTrackReport()
        reportUniMessage.query_type = 0
        reportUniMessage.totalRequestStart()

        // Local AlarmQuery whose getReportInfo returns this timed report, unlike the view model's
        // own getReportInfo, which builds a new report on every call.
        val messageDevice = object : AlarmQuery {

            override fun hasMessagePushFilterRight(): Boolean =
                MessageUtils.helper.hasMessagePushFilterRight(messageHelper.mediaChannel)

            override fun getReportInfo(): MessageReportInfo? = reportUniMessage

            override fun getChannelId(): Int = messageHelper.mediaChannel?.channelId.default()

            override fun getDeviceId(): String? = messageHelper.mediaChannel?.deviceId

            override fun getName(): String? = messageHelper.mediaChannel?.channelName

            override fun getProductId(): String? = messageHelper.mediaChannel?.productId
        }
        // Cold flow: loadAlarms runs only when a collector subscribes, and it runs on the IO
        // dispatcher because of flowOnIo.
        return flow {
            val msgList = messageUseCase.loadAlarms(
                messageDevice,
                this@MediaMessageViewModel,
                this@MediaMessageViewModel
            )
            emit(MsgQueryResult(state = MsgListQueryState.Foreground, msgList = msgList))
        }.catch {

            // Error is shown only when nothing is on screen yet; an existing list stays visible
            // and the exception is rethrown to the collector.
            if (messageList.isEmpty()) {
                listState.value = MsgListState.Error
            }

            // The failure event is sent with a newly created report, not with reportUniMessage,
            // whose timer was started above.
            reportFullDayTrack(
                isSuccess = false,
                messageTrackReport = createTrackReport()
            )
            throw it
        }.onEach {
            // An empty result shows Empty; otherwise paging is switched off through
            // setHasMoreData(false) and the list goes back to NORMAL.
            if (it.msgList.isEmpty()) {
                listState.value = MsgListState.Empty
            } else {
                setHasMoreData(false)

                listState.value = MsgListState.NORMAL
            }

            // Ends the timer before the report is logged and sent, so the sent data includes the
            // request duration.
            reportUniMessage.totalRequestEnd()
            AppLogger.logger.debug("unified message list single-page track report: ${reportUniMessage.reportData}")
            reportFullDayTrack(
                isSuccess = true,
                messageTrackReport = reportUniMessage
            )
        }.flowOnIo()
    }

    /**
     * Wraps the permission lookup in a flow so it runs on the IO dispatcher when collected.
     */
    fun getEncryptPermission(pid: String?, did: String?): Flow<Boolean> = flow {
        emit(EncryptPermissionManager.getEncryptPermission(pid, did))
    }.flowOnIo()

    /**
     * Creates a new report stamped with the current time in milliseconds, with type 3 and the
     * channel's product and device ids passed through default().
     */
    private fun createTrackReport() = MessageTrackReport().apply {
        // 时间戳，单位MS
        timestamp = System.currentTimeMillis()
        productId = messageHelper.mediaChannel?.productId.default()
        deviceId = messageHelper.mediaChannel?.deviceId.default()
        type = 3
    }

    /**
     * Picks the record covering the message time, or failing that the nearest one. Example:
     * records [100,200] and [300,400] with time 250 both have distance 50; the later one wins
     * because ties use <=. With time 150, the first record contains it and is returned. An empty
     * list returns null.
     */
    private fun findClosestRecord(
        src: List<RecordInfo>,
        msg: UniMessageInfo
    ): RecordInfo? {
        val nearestRecords = ArrayList<RecordInfo>()
        var nearestSrc: RecordInfo
        var nearestDis: Double

        // Compared directly with record start and end times, so all three must use the same time
        // unit.
        val time = msg.time
        if (src.isNotEmpty()) {
            nearestSrc = src[0]
            nearestDis = min(
                abs(nearestSrc.startTime - time),
                abs(time - nearestSrc.endTime)
            ).toDouble()
        } else {
            return null
        }

        val size = src.size
        for (i in 0 until size) {
            val temp = src[i]
            val tStartDis = temp.startTime
            val tEndDis = temp.endTime
            // 报警时间落在回放时间内
            if (tStartDis <= time && time < tEndDis) {
                nearestRecords.add(temp)
                continue
            }

            // 找离报警时间最近的回放
            val curNearestDis = min(abs(tStartDis - time), abs(time - tEndDis)).toDouble()
            // Distance is the smaller gap to either edge. The first record is measured again here
            // and keeps its place on the tie.
            if (curNearestDis <= nearestDis) {
                nearestDis = curNearestDis
                nearestSrc = temp
            }
        }

        if (nearestRecords.isEmpty()) {
            return nearestSrc
        } else {
            return nearestRecords[0]
        }
    }

    /**
     * 打开图片浏览
     */
    private fun openPictureView(alarmMessageInfo: UniAlarmMessageInfo) {
        val deliveryParams = Bundle().apply {
            //报警消息参数：UniAlarmMessageInfo
            putSerializable("MESSAGE_INFO", alarmMessageInfo)
            //是否是消息回放
            putBoolean("IS_MESSAGE_PLAY_BACK", true)
            //视频消息支持切换
            putBoolean("is_message_switch_support", true)
        }
        // Without a channel nothing opens, because the router needs the channel uuid.
        val channel = messageHelper.mediaChannel ?: return
        val router = PicturePlayRouter.instance
        val activity = ActivityStack.last()
        // Opens the picture viewer on the top activity of ActivityStack with the channel uuid and
        // the message.
        router.startPictureView(activity, channel.channelUuid, alarmMessageInfo)
    }

    /**
     * Compares the filter type stored in FilterTypeStore with the AI tab key; the pre-3.0 branch
     * of filterAlarmMessages and isFoldEnabled use this check.
     */
    private fun isAiTagTab(): Boolean {
        return TextUtils.equals(FilterTypeStore.getFilterType(), MessageTabLayoutGroup.helper.aiTab())
    }

    private fun isRiskTab(): Boolean {
        return TextUtils.equals(FilterTypeStore.getFilterType(), MessageTabLayoutGroup.helper.riskTab())
    }

    /**
     * Tab rule for 3.0 messages while labels are selected. The AI tab keeps messages with an
     * aiTag, no positive securityRiskLevel and no sceneEventLev. The risk tab keeps positive risk
     * or any sceneEventLev. Any other tab keeps everything.
     */
    private fun shouldShowAiMessage(info: UniAlarmMessageInfo): Boolean {
        return when (FilterTypeStore.getFilterType()) {
            MessageTabLayoutGroup.helper.aiTab() -> {
                !TextUtils.isEmpty(info.aiTag) && info.securityRiskLevel <= 0 && info.sceneEventLev.isNullOrEmpty()
            }

            MessageTabLayoutGroup.helper.riskTab() -> {
                info.securityRiskLevel > 0 || !info.sceneEventLev.isNullOrEmpty()
            }

            else -> true
        }
    }

    /**
     * Pre-3.0 tab rule: the AI tab needs only an aiTag, and the risk tab only a positive
     * securityRiskLevel; sceneEventLev is ignored.
     */
    private fun shouldShowRiskMessage(info: UniAlarmMessageInfo): Boolean {
        return when (FilterTypeStore.getFilterType()) {
            MessageTabLayoutGroup.helper.aiTab() -> {
                !TextUtils.isEmpty(info.aiTag)
            }

            MessageTabLayoutGroup.helper.riskTab() -> {
                info.securityRiskLevel > 0
            }

            else -> true
        }
    }

    /**
     * Runs the all-day query, passing this instance in two roles, then stops the caller's report
     * timer and sends a success event from that report's data. A BusinessException from
     * queryAlarms skips the report and reaches the caller.
     */
    @Throws(BusinessException::class)
    private fun fetchAllDayMessages(
        messageDevice: AlarmQuery,
        remoteInterval: MessageItemView
    ): List<UniAlarmMessageInfo> {
        //请求网络消息
        val msgList = messageUseCase.queryAlarms(
            messageDevice,
            this,
            remoteInterval,
            this
        )

        //网络结束埋点
        messageDevice.getReportInfo()?.apply {
            totalRequestEnd()
            reportFullDayTrack(true, reportData)
            AppLogger.logger.debug("unified message list full-day fromNetOther track report: ${reportData}")
        }
        return msgList
    }

    /**
     * Keeps messages whose viewIndex is among selectedChannelIds. Example: ids [1, 3] keep only
     * view indexes 1 and 3; ids [] or [-100] return the input list itself, not a copy.
     */
    private fun filterByViewIndex(alarmMessages: List<UniAlarmMessageInfo>): List<UniAlarmMessageInfo> {
        var result = alarmMessages
        if (selectedChannelIds.isNotEmpty() && !(selectedChannelIds.size == 1 && selectedChannelIds[0] == -100)) {
            val list = ArrayList<UniAlarmMessageInfo>()
            for (info in alarmMessages) {
                if (selectedChannelIds.contains(info.viewIndex)) {
                    list.add(info)
                }
            }
            result = list
        }
        return result
    }

    /**
     * Writes result text, result code and a zero render cost into the report, logs it, and sends
     * it through EventReporter with the same current time as both timestamps.
     */
    private fun reportFullDayTrack(isSuccess: Boolean, messageTrackReport: MessageTrackReport) {
        messageTrackReport.res = when (isSuccess) {
            true -> "success"
            else -> "fail"
        }
        messageTrackReport.res_code = when (isSuccess) {
            true -> 0x2710
            else -> -1
        }
        messageTrackReport.render_cost_ms = 0
        AppLogger.logger.debug("unified message list full-day query fromNet track report: ${messageTrackReport.reportData}")
        EventReporter.reportEvent(
            "",
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            messageTrackReport.reportData,
            "V3"
        )
    }

    // -- STATE -------------------------------------------------------------------------

    fun getMessageList(): List<UniAlarmMessageInfo> = messageList

    /**
     * Returns the live list reference, so changes by a caller also change the filter.
     */
    fun getSelectedLabels() = selectedLabels

    fun getFilteredMessages() = filteredMessages

    fun getListState(): StateFlow<MsgListState> = listState

    fun getRecordState(): StateFlow<MessageRecordQueryState> = recordState

    fun getMessageCoverState(): StateFlow<MessageCover> = messageCoverState

    /**
     * 当前频道的消息配置
     */
    fun getMessageType(): StateFlow<MessageType> = messageTypeState

    fun getHeaderState(): StateFlow<HeaderState> = headerFlow

    fun getSelectedChannelIds() = selectedChannelIds

    fun getReportRecord() = reportRecord

    fun isNotDormant(): Boolean = notDormant

    // -- FACTORY ------------------------------------------------------------------------

    // -- RecordFlow Request --

    /**
     * 分页查询
     *
     * @param lastMessage 最后一条消息
     */
    fun getMoreAlarmMessageFromNet(lastMessage: UniAlarmMessageInfo): Flow<List<UniAlarmMessageInfo>> = flow {
        // Pages from lastMessage; this instance fills three of the four argument positions.
        val msgList = messageUseCase.matchAlarms(
            this@MediaMessageViewModel,
            this@MediaMessageViewModel,
            lastMessage,
            this@MediaMessageViewModel
        )
        emit(msgList)
    }.catch {

        // When a list is already showing, the failure is swallowed and the flow completes without
        // emitting; with an empty list the error reaches the collector.
        if (messageList.isEmpty()) {
            throw it
        }
    }.flowOnIo()

    // -- Local Request --

    fun markMessageListReadStatus(messages: List<UniAlarmMessageInfo>): Flow<List<UniAlarmMessageInfo>> = flow {
        // Passes the messages to mergeAlarms with this instance in the other three positions and
        // emits whatever list comes back.
        val filterList = messageUseCase.mergeAlarms(
            this@MediaMessageViewModel,
            this@MediaMessageViewModel,
            this@MediaMessageViewModel,
            messages
        )
        emit(filterList)
    }.flowOnIo()

    /**
     * 将该条消息标记为已读
     */
    fun markMessageReadAt(messages: List<UniAlarmMessageInfo>, position: Int) {
        // The position is checked against messageList, not against the messages argument; an
        // out-of-range position returns before anything is marked or saved.
        if (position < 0 || position >= getMessageList().size) return
        getMessageList()[position].readType = UniMessageInfo.ReadType.Readed

        // 已读合并消息，只需将主消息标记为已读
        val last = messages.firstOrNull()
        // Only the first message of the group is marked in the list passed in; the whole list is
        // then saved locally.
        last?.readType = UniMessageInfo.ReadType.Readed

        messageDataSource.saveAlarms(UniChannelLatestMessageInfo.ChildType.Channel, messages)
        // 消息标签页的未读数由云端数出：云端也标为已读
        last?.let {
            // The remote mark runs in a separate launch with a new Job; runCatching discards any
            // failure, so local state stays marked read even if the server call fails. 15 * 1000,
            // which is 15000, is passed as the third argument.
            launchWith(Job(), Dispatchers.IO) {
                runCatching { MessageApiImpl.getInstance().markMessageRead(it.id.toString(), it.mMsgType.name, 15 * 1000) }
            }
        }
    }

    /**
     * 折叠消息
     */
    fun foldMessageList(foldMessages: List<UniAlarmMessageInfo>): List<UniAlarmMessageInfo> {
        // Folding uses alarmCache here, while filterAlarmMessages folds through alarmStorage; when
        // folding is off, the input list is returned unchanged.
        var result = foldMessages
        if (isFoldEnabled()) {
            result = messageUseCase.alarmCache.filterAlarmMessages(foldMessages)
        }
        return result
    }

    /**
     * 查询录像文件
     */
    fun queryAlarmMessage(messageInfo: UniAlarmMessageInfo): Flow<MsgRecordQueryResult> {
        // Early exits run in order: no detail, picture view, blocked skipUrl, detail page, HUD
        // image. Each returns an empty flow that completes without emitting, so recordState, or
        // the opened screen, is the only signal.
        if (messageHelper.isNoDetailMessage(messageInfo)) {
            recordState.value = MessageRecordQueryState.NoMessageDetail
            return flow { }
        }

        // Picture messages open their own viewer; recordState is left untouched.
        if (messageInfo.viewAction == "picturesView") {
            openPictureView(messageInfo)
            return flow { }
        }

        val skipUrl = messageInfo.skipUrl

        // A skipUrl holding "ref" together with one of the three listed codes is treated as having
        // no detail.
        if (!TextUtils.isEmpty(skipUrl) && skipUrl.contains("ref") && (skipUrl.contains("310000") || skipUrl.contains(
                "307600"
            ) || skipUrl.contains("304300"))
        ) {
            recordState.value = MessageRecordQueryState.NoMessageDetail
            return flow { }
        }

        // 跳转消息详情
        if (!TextUtils.isEmpty(skipUrl)) {
            // When the media record service disables the skip-URL check, no URL counts as type A,
            // so more messages go to the detail page.
            val isSkipUrlTypeA: Boolean =
                if (!MediaProviderLocator.instance.getMediaRecordServiceDiff().isSkipUrlCheckDisabled()) {
                    MessageUtils.helper.isSkipUrlTypeA(skipUrl)
                } else {
                    false
                }
            // Any other non-empty skipUrl that is not type A and matches none of the four alarm
            // paths opens the detail page, after the screen is asked to switch to portrait.
            if (!isSkipUrlTypeA && !skipUrl.contains("alarm/videoRecord") && !skipUrl.contains("alarm/call")
                && !skipUrl.contains("alarm/hudImage") && !skipUrl.contains("alarm/subMsgList")
            ) {
                messageHelper.screenHelper?.requestPortrait()
                recordState.value = MessageRecordQueryState.GotoDetail
                return flow { }
            }
        }

        // HUD image messages return here without changing recordState.
        if (messageHelper.isHudImageMessage()) {
            return flow { }
        }

        // Forward and backward seconds come from the event output parsed from skipUrl; if parsing
        // yields nothing, both default to 0.
        val messageParams =
            IotEventParser(skipUrl)
                .getEventOutput(MessageExtParams::class.java)

        val forwardSeconds = messageParams?.forwardSeconds ?: 0
        val backwardSeconds = messageParams?.backwardSeconds ?: 0

        // The type is 1001 only when alarmMessageType is exactly "human"; every other value uses
        // 0.
        val recordType = if (TextUtils.equals(messageInfo.alarmMessageType, "human")) 1001 else 0
        // The search window runs 30000 before to 60000 after the message time; for a time of
        // 100000 that is 70000 to 160000. Cloud, local and dual-cloud queries share it.
        val beginTime = messageInfo.time - 30000
        val endTime = messageInfo.time + 60000
        val hasStorageCapability = MessageUtils.helper.hasStorageCapability(messageHelper.mediaChannel)
        // Set before the request is built; collecting the returned flow replaces it with GotoPlay.
        recordState.value = MessageRecordQueryState.Loading

        // Channels with rules need the localVideoRecord function for local key-frame queries;
        // channels without rules are always allowed.
        val isNvrDevice = messageHelper.mediaChannel?.rules?.hasRulesRight() == true
        val hasLocalVideoPermission = if (isNvrDevice) {
            MediaPlayFuncSupportUtils.isSupportFunction(messageHelper.mediaChannel, RulesConfig.Function.localVideoRecord)
        } else {
            true
        }
        val mediaChannel = messageHelper.mediaChannel
        // A channel that exists and is not shared queries channel 0; a shared or missing channel
        // uses its own channelId, with 0 when that is null.
        val useDefaultChannel: Boolean = mediaChannel != null && !mediaChannel.isSharedDevice
        val channelId =
            if (useDefaultChannel) 0 else messageHelper.mediaChannel?.channelId

        val queryBuilder = QueryMessageRecordRequest.Builder(
            messageHelper.mediaChannel?.deviceId ?: "",
            channelId ?: 0,
            messageHelper.mediaChannel?.productId ?: ""
        )
        val mediaSourceBuilder = MediaSourceRequest.Builder()
            .setToken(messageInfo.token ?: "")
            .setType(recordType)
        // The view count is only set for multi-camera channels; others use the builder's default.
        if (messageHelper.mediaChannel?.channelSet?.isMultiCamera == true) {
            mediaSourceBuilder.setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount)
        }
        val recordBuilder = queryBuilder.mediaSourceQuery(mediaSourceBuilder.build())

        // 云回放
        val cloudBuilder = CloudRequest.Builder()
            .setTimeRange(beginTime, endTime)
            .setCount(10)
            .setBeginTag(0)
            .setFiles("-1")
        if (messageHelper.mediaChannel?.channelSet?.isMultiCamera == true) {
            cloudBuilder.setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount)
        }
        // requestBuilder gathers the optional sub-queries below; each one is added only when its
        // capability check passes.
        val requestBuilder = recordBuilder.cloudQuery(cloudBuilder.build())

        // 本地K帧回放
        if (hasStorageCapability) {
            // This capability comes from deviceStatus.channelRefs and adds the NVR local-time
            // query; the check further down reads channelRefSet and adds a different local-time
            // query, so both can be added.
            val isSupportVideoRecord =
                messageHelper.mediaChannel?.deviceStatus
                    ?.channelRefs
                    ?.hasProperty("std_getLocalRecordsByAlarmMsg")
            AppLogger.logger.debug("hasLocalRecordsByAlarmMsg：$isSupportVideoRecord")
            if (isSupportVideoRecord == true) {
                val bindDeviceInfo = BindDeviceInfo(
                    messageHelper.mediaChannel?.deviceStatus?.deviceId,
                    messageHelper.mediaChannel?.deviceStatus?.productId,
                    0
                )
                requestBuilder.nvrLocalTimeQuery(
                    LocalTimeRequest.Builder()
                        .setRecordDate(MessageBusUtils.getRecordDate(messageInfo))
                        .setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 1)
                        .setBindDeviceInfo(bindDeviceInfo)
                        .build()
                )
            }

            // Support level 4 adds the alarm-message key-frame query, only for channels with
            // storage capability; support level 0 further down adds its query without that
            // requirement.
            if (AlarmPlayBackSupport.isSupport(messageHelper.mediaChannel, 4) && hasLocalVideoPermission) {
                val kfbu = LocalRequest.Builder()
                    .setType(0)
                    .setTimeRange(beginTime, endTime)
                    .setPageSize(messageHelper.mediaChannel?.pageSize ?: 30)
                    .setNextFilePath("")
                    .setAlarmMsgTime(forwardSeconds, backwardSeconds)
                    .setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 1)
                    .build()
                // Bind device info is set on the built request, not on the builder, with 0 as its
                // third value.
                kfbu.setBindDeviceInfo(
                    BindDeviceInfo(
                        messageHelper.mediaChannel?.deviceStatus?.deviceId,
                        messageHelper.mediaChannel?.deviceStatus?.productId,
                        0
                    )
                )
                requestBuilder.alarmMsgKFQuery(kfbu)
            }
        }

        val supportAlarmMsgRecords = messageHelper.mediaChannel?.channelRefSet
            ?.hasProperty("std_getLocalRecordsByAlarmMsg")
        AppLogger.logger.debug("hasLocalRecordsByAlarmMsg=$supportAlarmMsgRecords")

        if (supportAlarmMsgRecords == true) {
            requestBuilder.localTimeQuery(
                LocalTimeRequest.Builder()
                    .setRecordDate(
                        MessageBusUtils.getRecordDate(messageInfo)
                    )
                    .setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 1)
                    .build()
            )
        }

        if (AlarmPlayBackSupport.isSupport(messageHelper.mediaChannel, 0) && hasLocalVideoPermission) {
            requestBuilder.kfbKFQuery(
                LocalRequest.Builder()
                    .setType(0)
                    .setTimeRange(beginTime, endTime)
                    .setPageSize(messageHelper.mediaChannel?.pageSize ?: 30)
                    .setNextFilePath("")
                    .setAlarmMsgTime(forwardSeconds, backwardSeconds)
                    .setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 1)
                    .build()
            )
        }

        if (BehaviorUtils.isSupportDualCloud(messageHelper.mediaChannel)) {
            val dualCloudBuilder = CloudImageTimeRequest.Builder()
                .setTimeRange(beginTime, endTime)
                .setCount(10)
                .setBeginTag(0)
                .setFiles("-1")
            if (messageHelper.mediaChannel?.channelSet?.isMultiCamera == true) {
                dualCloudBuilder.setChannelViewCount(messageHelper.mediaChannel?.channelSet?.multiViewCount)
            }
            requestBuilder.dualCloudQuery(dualCloudBuilder.build())
        }

        // The message time is the reference time of the combined query.
        val queryMessageRecords = requestBuilder.setRefTime(messageInfo.time).build()

        return flow {
            // Runs when collection starts, before the repository call, so the screen leaves
            // Loading as soon as the query begins.
            recordState.value = MessageRecordQueryState.GotoPlay

            // Re-initialises the shared report for this query with product id, device id and 1.
            getReportRecord().init(
                messageHelper.mediaChannel?.productId.default(),
                messageHelper.mediaChannel?.deviceId.default(),
                1
            )
            // Blocking call, which is safe here only because flowOnIo moves it to the IO
            // dispatcher; AlarmRecordCallback receives this instance.
            val response = messageRepository.queryAlarmMessageSync(
                queryMessageRecords,
                RecordInfo::class.java,
                AlarmRecordCallback(this@MediaMessageViewModel),
                getReportRecord()
            )
            emit(
                MsgRecordQueryResult(
                    response = response,
                    messageInfo = messageInfo
                )
            )
        }.flowOnIo()
    }

    /**
     * 标签查询
     */
    fun getAlarmMessageType(
        productId: String,
        deviceId: String,
        channelId: String,
        multiView: Int,
        result: ResultCallback<GetAlarmMessageTypeResponse>
    ) {
        // The value sent as vesBox is the Gson JSON of either vasRightsList or vas, chosen by the
        // media message flag; if no cached channel is found, Gson writes the text "null".
        val gson = Gson()
        val vesBox = if (MediaProviderLocator.instance.getMediaMessageDiff().isVasRightsEnabled()) {
            gson.toJson(BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId)?.vasRightsList)
        } else {
            gson.toJson(BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId)?.vas)
        }
        val reft =
            BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId)?.refs

        val request = GetAlarmMessageTypeRequest(productId, deviceId, channelId, reft, vesBox, multiView)
        // Only the success response is forwarded to result; failure handling is left to
        // executeRequest.
        executeRequest(GetAlarmMessageTypeSaasRequest(request), { response -> result.onSuccess(response) })
    }

    /**
     * 增值服务升级信息查询
     */
    suspend fun vasUpGradeInfo(
        request: VasUpgradeInfoSaasRequest?,
        result: ResultCallback<VasUpgradeInfoResponse>?
    ) {
        // A null result drops the response after the request has run.
        executeRequest(request, { response -> result?.onSuccess(response) })
    }

    fun setChannelNameList(list: MutableList<CommonData<*>>) {
        channelNameList = list
    }

    fun getChannelNameList(): MutableList<CommonData<*>> {
        return channelNameList
    }

    fun setSelectedCommonData(list: ArrayList<CommonData<*>>) {
        selectedCommonData = list
    }

    fun getSelectedCommonData(): ArrayList<CommonData<*>> {
        return selectedCommonData
    }

    fun setRecordState(state: MessageRecordQueryState) {
        recordState.value = state
    }

    fun setMessageCover(messageCover: MessageCover) {
        messageCoverState.value = messageCover
    }

    fun setFilterActive(filterActive: Boolean) {
        this.filterActive = filterActive
    }

    fun isFilterActive() = filterActive

    fun setSelectedChannelIds(selectedChannelIds: List<Int>) {
        this.selectedChannelIds = selectedChannelIds
    }

    /**
     * Writes to FilterTypeStore, which every tab check and filter in this class reads back.
     */
    fun setFilterType(fType: String) {
        FilterTypeStore.saveFilterType(fType)
    }

    // -- LogicFlow --

    /**
     * 处理消息列表(一天内的消息)
     */
    fun queryAlarmMessage(isSupportFilter: Boolean): Flow<MsgQueryResult> {
        // Resets paging before checks, so the page count returns to 0 even when a check below
        // stops the query.
        queryPage = 0

        messageHelper.mediaChannel?.let { mediaChannel ->
            val hasPermission = !mediaChannel.rules.hasRulesRight()
                    || mediaChannel.rules.hasRule("familyAdminAuth")
                    || MediaPlayFuncSupportUtils.isSupportFunction(mediaChannel, RulesConfig.Function.alarmMsg)

            // The device-auth check runs before the permission check, so an unbound device shows
            // NVR_NO_BIND even when permission is also missing.
            if (mediaChannel.deviceStatus != null) {
                val deviceStatus = mediaChannel.deviceStatus
                if (deviceStatus != null && !deviceStatus.isDevAuthPassed) {
                    listState.value = MsgListState.NVR_NO_BIND
                    return flow { }
                }
            }

            if (!hasPermission) {
                listState.value = MsgListState.NO_PERMISSION
                return flow { }
            }
        }

        // Loading shows only on first load; a refresh keeps the current list visible.
        if (messageList.isEmpty()) {
            listState.value = MsgListState.Loading
        }

        // Filter support selects the two-stage all-day query; otherwise a single latest-message
        // query runs.
        return if (isSupportFilter) {
            queryAllDayFormNet()
        } else {
            getLatestMessageFormNet()
        }
    }

    /**
     * Emits up to two results: a Foreground list from the session, already passed through
     * filterAlarmMessages (which also replaces messageList), then a Background list from
     * fetchAllDayMessages, which is not filtered here.
     */
    private fun queryAllDayFormNet(): Flow<MsgQueryResult> {

        val reportUniMessage = createTrackReport()
        reportUniMessage.query_type = 1
        reportUniMessage.totalRequestStart()

        val messageDevice = object : AlarmQuery {

            override fun hasMessagePushFilterRight(): Boolean =
                MessageUtils.helper.hasMessagePushFilterRight(messageHelper.mediaChannel)

            override fun getReportInfo(): MessageReportInfo? = reportUniMessage

            override fun getChannelId(): Int = messageHelper.mediaChannel?.channelId.default()

            override fun getDeviceId(): String? = messageHelper.mediaChannel?.deviceId

            override fun getName(): String? = messageHelper.mediaChannel?.channelName

            override fun getProductId(): String? = messageHelper.mediaChannel?.productId
        }
        return flow {
            val session = messageUseCase.openAlarmSession(
                messageDevice,
                this@MediaMessageViewModel
            )

            emit(
                MsgQueryResult(
                    state = MsgListQueryState.Foreground,
                    msgList = filterAlarmMessages(session.alarmMessages)
                )
            )
            // A lastTimestamp of -1 together with an empty session list ends the flow after the
            // first emission.
            if (session.lastTimestamp == -1L && session.alarmMessages.isEmpty()) {
                return@flow
            } else {
                // Failures of the background fetch are only printed; they do not reach catch
                // below, so no failure event is sent and the Foreground result stays.
                try {
                    val remoteInterval = session.nextRemoteInterval

                    val noForwardMessages = fetchAllDayMessages(
                        messageDevice,
                        remoteInterval
                    ).let {
                        MsgQueryResult(state = MsgListQueryState.Background, msgList = it)
                    }

                    emit(noForwardMessages)
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                }
            }
        }.catch {
            // Sends a failure event, then rethrows only when a list is showing; with an empty list
            // it sets Error and completes. getLatestMessageFormNet does the same two cases but
            // rethrows in both.
            reportFullDayTrack(isSuccess = false, createTrackReport())

            if (messageList.isNotEmpty()) {
                throw it
            }
            listState.value = MsgListState.Error
        }.onEach {
            // Runs for each emission, so an empty Foreground list followed by a non-empty
            // Background list goes from Empty to NORMAL.
            if (it.msgList.isEmpty()) {
                listState.value = MsgListState.Empty
            } else {
                setHasMoreData(false)

                listState.value = MsgListState.NORMAL
            }

            // Only the Background result ends this report's timer; the success event sent here
            // uses a newly created report.
            if (it.state == MsgListQueryState.Background) {
                reportUniMessage.totalRequestEnd()
                val messageTrackReport = createTrackReport()
                reportFullDayTrack(isSuccess = true, messageTrackReport)
            }
        }.flowOnIo()
    }

    fun handlerAlarmMessagePush(pushContent: String): Flow<Int> = flow {
        // Emits the Int returned for this push content.
        val hasNewMessage = messageUseCase.handleAlarmMessagePush(pushContent, this@MediaMessageViewModel)
        emit(hasNewMessage)
    }.flowOnIo()

    fun deleteMessageList(messageList: List<UniAlarmMessageInfo>): Flow<List<UniAlarmMessageInfo>> = flow {

        // Passes the messages to delete with this instance in the other three positions and emits
        // the list that is returned.
        val filterList = messageUseCase.filterAlarms(
            this@MediaMessageViewModel,
            this@MediaMessageViewModel,
            messageList,
            this@MediaMessageViewModel
        )
        emit(filterList)
    }.flowOnIo()

    /**
     * 选择消息类型搜索
     */
    fun handleFilterMessageList(
        list: ArrayList<CommonData<*>>,
        selectList: ArrayList<CommonData<*>>,
        channelNameList: List<CommonData<*>>,
        selectedChannelNameList: List<CommonData<*>>,
    ): Flow<List<UniAlarmMessageInfo>> = flow {
        // 筛选条件 过滤数据
        getSelectedCommonData().clear()
        // The stored lists are cleared and refilled in place, so any list given earlier through
        // the setters changes as well.
        getSelectedCommonData().addAll(list)
        getChannelNameList().clear()
        getChannelNameList().addAll(channelNameList)

        val labelTypes = ArrayList<String>()
        if (selectList.isNotEmpty()) {
            // Only selection keys of type String become labels; keys of other types are dropped
            // without notice.
            labelTypes.addAll(selectList.filter { it.key is String }.map { it.key as String })
        }

        // Each selected channel contributes its cid; an empty selection clears the channel filter.
        val selectedIds = ArrayList<Int>().apply {
            selectedChannelNameList.forEach {
                add(it.cid)
            }
        }
        setSelectedChannelIds(selectedIds)

        setSelectedLabels(labelTypes)

        // Filters the current messageList; filterAlarmMessages reassigns messageList to the same
        // list.
        val filtered = filterAlarmMessages(messageList)
        emit(filtered)
    }.onEach {
        // Empty when nothing matches; otherwise paging is switched off and the list goes back to
        // NORMAL.
        if (it.isEmpty()) {
            listState.value = MsgListState.Empty
        } else {
            setHasMoreData(false)
            listState.value = MsgListState.NORMAL
        }
    }.flowOnIo()

    /**
     * 清空消息列表
     */
    fun clearMessageList() {
        // Clears in place, so a list passed to setMessageList or filterAlarmMessages is emptied
        // too.
        messageList.clear()
    }

    fun getTag() = tag

    // -- State Transaction --

    fun setFirstPage(firstPage: Boolean) {
        this.firstPage = firstPage
    }

    fun setHasMoreData(hasMoreData: Boolean) {
        this.hasMoreData = hasMoreData
    }

    fun isHasMoreData() = hasMoreData

    fun setMessageType(messageType: MessageType) {
        this.messageTypeState.value = messageType
    }

    fun setListState(state: MsgListState) {
        listState.value = state
    }

    fun setSelectedLabels(selectedLabels: ArrayList<String>?) {
        this.selectedLabels = selectedLabels
    }

    fun setFilteredMessages(filteredMessages: List<UniAlarmMessageInfo>) {
        this.filteredMessages = filteredMessages
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    fun setMessageList(list: MutableList<UniAlarmMessageInfo>) {
        this.messageList = list
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    /**
     * 重置头部状态
     */
    fun resetHeaderState() {
        // Replaces the header with a new state for the same device id, discarding everything else
        // it held.
        headerState.value = HeaderState(messageHelper.mediaChannel?.deviceId.default())
    }

    // -- Properties --

    fun setSelectedMessage(msg: UniAlarmMessageInfo) {
        this.selectedMessage.value = msg
    }

    fun getSelectedMessage(): StateFlow<UniAlarmMessageInfo?> = selectedMessage

    fun queryAlarmMessageLocalRecord(messageInfo: UniAlarmMessageInfo): Flow<RecordInfo?> = flow {
        // Loads local records for the message on the current channel and emits the one closest in
        // time, or null when there are none.
        val records = iotManager.queryLocalRecordsByAlarmMsg(messageHelper.mediaChannel, messageInfo)
        emit(findClosestRecord(records, messageInfo))
    }.flowOnIo()

    fun setEncryptPermission(enable: Boolean): Flow<Boolean> = flow {
        emit(EncryptPermissionManager.setEncryptPermission(enable))
    }.flowOnIo()

    fun clearSelectedMessage() {
        selectedMessage.value = null
    }

    fun setQueryPage(queryPage: Int) {
        this.queryPage = queryPage
    }

    fun getQueryPage() = queryPage

    fun getPageState(): StateFlow<PageState?> = pageState

    fun isFirstPage() = firstPage

    /**
     * For 3.0 messages the AI-tab test comes from MessageUtils; otherwise from the tab group, so
     * folding follows the stored filter type.
     */
    fun isFoldEnabled(): Boolean {
        if (MediaProviderLocator.instance.getMediaMessageDiff().isMessageV30()) {
            return MessageUtils.helper.isAiMsgTab(FilterTypeStore.getFilterType())
        }
        return isAiTagTab()
    }

    /**
     * Foreground marks the first, quickly shown list; Background marks the later all-day result.
     */
    data class MsgQueryResult(val state: MsgListQueryState, val msgList: List<UniAlarmMessageInfo>)

    data class MsgRecordQueryResult(val response: RecordListHolder<RecordInfo>?, val messageInfo: UniAlarmMessageInfo)

    // ---------------------------------------------------------------------------------

    companion object {
        /**
         * Companion fields are shared by every instance; both stay empty strings until
         * setDateAndFilterType runs.
         */
        private var startDate: String = ""
        private var endDate: String = ""
    }

    /**
     * 设置搜索条件并查询
     * @param [date] 选择时间
     * @param [fType] 消息类型
     */
    fun setDateAndFilterType(date: Date?, fType: String) {
        // Index 0 becomes the start date and index 1 the end date; getStartDate and getEndDate
        // return them.
        val dateRanges = DataFlowPopHelper.instance.getDayRange(date)
        Companion.startDate = dateRanges[0]
        Companion.endDate = dateRanges[1]
        FilterTypeStore.saveFilterType(fType)
        // A new date or type restarts paging from page 0.
        queryPage = 0
    }

    /**
     * 按已选标签、当前标签页和通道筛选消息
     */
    override fun filterAlarmMessages(alarmMessages: MutableList<UniAlarmMessageInfo>?): List<UniAlarmMessageInfo> {
        // Null returns a new empty list and leaves messageList as it is.
        if (alarmMessages == null) {
            return ArrayList()
        }

        // Every non-null call replaces messageList, so results passed through here become the view
        // model's list.
        this.messageList = alarmMessages

        val labels = this.selectedLabels
        // Label filtering applies only when labels are set and "allAlarm" is not among them;
        // otherwise the tab rules below apply.
        if (labels != null && labels.isNotEmpty() && !labels.contains("allAlarm")) {
            val filterList = ArrayList<UniAlarmMessageInfo>()
            var mergeList: List<UniAlarmMessageInfo> = alarmMessages
            // Before folding, each message's childMessages is cleared, which changes the input
            // messages themselves.
            if (isFoldEnabled()) {
                for (info in alarmMessages) {
                    info.childMessages?.clear()
                }
                mergeList = messageUseCase.alarmStorage.filterAlarmMessages(alarmMessages)
            }

            for (info in mergeList) {
                // 判断版本号 3.0消息逻辑
                if (MediaProviderLocator.instance.getMediaMessageDiff().isMessageV30()) {
                    val shouldShowAi = shouldShowAiMessage(info)
                    // Once labels are selected, a message without a labelType cannot match and is
                    // skipped.
                    val labelType = info.labelType ?: continue
                    // A comma-separated labelType matches if any part is selected. Example: "a,b,"
                    // splits to a and b once the trailing empty part is dropped, and it matches
                    // when "b" is selected.
                    if (labelType.contains(",")) {
                        val types = labelType.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (type in types) {
                            // break stops after the first match, so a message is added once even
                            // if several of its labels are selected.
                            if (selectedLabels?.contains(type) == true && shouldShowAi) {
                                filterList.add(info)
                                break
                            }
                        }
                    } else if (selectedLabels!!.contains(labelType) && shouldShowAi) {
                        AppLogger.logger.debug("filterMessageList info:${info.title}  ${info.recordId}")
                        filterList.add(info)
                    }
                } else {
                    val shouldShowRisk = shouldShowRiskMessage(info)
                    val labelType = info.labelType ?: continue
                    if (labelType.contains(",")) {
                        val types = labelType.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (type in types) {
                            if (selectedLabels!!.contains(type) && shouldShowRisk) {
                                AppLogger.logger.debug("filterMessageList info:${info.title}  ${info.recordId}")
                                filterList.add(info)
                                break
                            }
                        }
                    } else if (selectedLabels!!.contains(labelType) && shouldShowRisk) {
                        AppLogger.logger.debug("filterMessageList info:${info.title}  ${info.recordId}")
                        filterList.add(info)
                    }
                }
            }
            // Messages that pass labels and tab are then narrowed by channel view index.
            return filterByViewIndex(filterList)
        }

        // 判断版本号 3.0消息逻辑
        if (MediaProviderLocator.instance.getMediaMessageDiff().isMessageV30()) {
            AppLogger.logger.debug("isCommonEvent---" + MessageUtils.helper.isAiMsgTab(FilterTypeStore.getFilterType()))
            if (MessageUtils.helper.isAiMsgTab(FilterTypeStore.getFilterType())) {
                val aiAlarmMessageInfos = mutableListOf<UniAlarmMessageInfo>()
                alarmMessages.forEach {
                    if (!TextUtils.isEmpty(it.aiTag) && it.securityRiskLevel <= 0 && it.sceneEventLev.isNullOrEmpty()) {
                        aiAlarmMessageInfos.add(it)
                    }
                }
                return filterByViewIndex(
                    if (isFoldEnabled()) messageUseCase.alarmStorage.filterAlarmMessages(aiAlarmMessageInfos) else aiAlarmMessageInfos
                )
            }
            // Risk tab for 3.0: positive securityRiskLevel or any sceneEventLev.
            if (MessageUtils.helper.isRiskTab(FilterTypeStore.getFilterType())) {
                val riskAlarmMessageInfo = mutableListOf<UniAlarmMessageInfo>()
                alarmMessages.forEach {
                    if (it.securityRiskLevel > 0 || !TextUtils.isEmpty(it.sceneEventLev)) {
                        riskAlarmMessageInfo.add(it)
                    }
                }
                return filterByViewIndex(riskAlarmMessageInfo)
            }
            return filterByViewIndex(alarmMessages)
        }

        // Pre-3.0 AI tab needs only an aiTag; folding still depends on isFoldEnabled.
        if (isAiTagTab()) {
            val aiAlarmMessageInfos = mutableListOf<UniAlarmMessageInfo>()
            alarmMessages.forEach {
                if (!TextUtils.isEmpty(it.aiTag)) {
                    aiAlarmMessageInfos.add(it)
                }
            }
            return filterByViewIndex(
                if (isFoldEnabled()) messageUseCase.alarmStorage.filterAlarmMessages(aiAlarmMessageInfos) else aiAlarmMessageInfos
            )
        }
        // Pre-3.0 risk tab keeps only positive securityRiskLevel.
        if (isRiskTab()) {
            val riskAlarmMessageInfo = mutableListOf<UniAlarmMessageInfo>()
            alarmMessages.forEach {
                if (it.securityRiskLevel > 0) {
                    riskAlarmMessageInfo.add(it)
                }
            }
            return filterByViewIndex(riskAlarmMessageInfo)
        }
        return filterByViewIndex(alarmMessages)
    }

    // -- Properties Impl --

    override fun hasMessagePushFilterRight(): Boolean =
        MessageUtils.helper.hasMessagePushFilterRight(messageHelper.mediaChannel)

    /**
     * Returns a new report on every call, so no timing carries over between calls made through
     * this instance.
     */
    override fun getReportInfo(): MessageReportInfo? = createTrackReport()

    override fun getProductId(): String? = messageHelper.mediaChannel?.productId

    /**
     * 当前设备id
     */
    override fun getDeviceId(): String? = messageHelper.mediaChannel?.deviceId

    /**
     * 当前通道号id
     */
    override fun getChannelId(): Int {
        return messageHelper.mediaChannel?.channelId.default()
    }

    /**
     * Returns the date shared by all instances, whichever one last called setDateAndFilterType.
     */
    override fun getStartDate(): String {
        return Companion.startDate
    }

    override fun getEndDate(): String {
        return Companion.endDate
    }

    override fun getName(): String? = messageHelper.mediaChannel?.channelName

}
