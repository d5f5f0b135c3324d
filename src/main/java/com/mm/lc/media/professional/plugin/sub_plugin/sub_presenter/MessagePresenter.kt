/*
 * Loads, filters, plays, deletes and marks the alarm messages of one device channel, and passes
 * each result to a view. initChannel stores the product, device and channel ids and the day range.
 * The query methods copy those ids when they start, and later compare the device id so results for
 * a channel that has since changed are dropped. Requests run through async with a ResultCallback,
 * and every outcome reaches the view through notifyView, which does nothing once the view
 * reference is cleared. Filtering keeps the unfiltered list in allMessages, and showMessages keeps
 * the shown list in readMessages, which markAsRead indexes into.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import app.message.api.ChannelMessageHandler
import app.message.api.MessageProvider as DeviceApiProvider
import app.message.api.AlarmMessageProcessor as MediaMessage
import Cm.MessageSkipType
import alarmquery.AlarmQuery
import alarmquery.MessageReportInfo
import alarmquery.MessageItemView as QueryInterval
import app.alarm.AlarmMessageFilter
import app.message.request.VasUpgradeInfoSaasRequest as VasUpgradeInfoCall
import message.alarm.service.MessageApiImpl as ChannelMessageHandlerImpl
import app.util.BooleanUtils.booleanOrDefault
import app.util.BooleanUtils.intOrDefault
import app.util.BooleanUtils.stringOrDefault
import holder.RecordListHolder as RecordQueryResult
import app.message.request.GetAlarmMessageTypeSaasRequest as GetAlarmMessageTypeCall
import app.featureimage.api.MessageApi as AiSearchBoxApi
import Wm.AlarmMessageTypeApi
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import playback.AlarmPlayBackSupport as RecordSupportUtils
import app.host.MessageSwitchApi
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import messagereport.MessageQueryReporter as QueryRecordReporter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hsview.client.SaasApiRequestEx
import com.lc.base.mvvm.TransforMode
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.util.launchRequest
import com.lc.lib.iot.util.IotEventParser
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.lc.message.model.param.MessageTrackReport
import com.lc.stl.exception.BusinessException
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.request.iot.IOTLocalRecordsRequest
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.api.GetDeviceAiSearchBoxVasInletInfoResponse
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.professional.R
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.professional.entity.MessageExtParams
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.professional.plugin.SeldaViaHolder
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeRequest
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.utils.LoggerProvider
import pictureview.PicturePlayRouter as MessagePlayRouter
import app.cache.download.MediaProviderLocator
import storage.JsonUtils
import feature.FeatureSwitch
import org.koin.core.component.KoinComponent
import recordrequest.LocalTimeRequest as AlarmMsgRecordParam
import recordrequest.CloudImageTimeRequest as BehaviorRecordParam
import recordrequest.CloudRequest as CalreRioParam
import recordrequest.LocalRequest as LocalRecordParam
import recordrequest.MediaSourceRequest as MessageParam
import com.mm.android.lc.http.response.MessageRecordQuery
import reporting.EventReporter as MessageTrackUploader
import app.alarm5.MessageHelper
import loading.LoadingDialogHelper as DialogUtils
import utils.ActivityStack
import dateutil.DateUtils as TimeUtils
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback as RequestCallback
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The presenter is also its own AlarmMessageFilter and AlarmQuery. getDeviceId, getProductId,
 * getChannelId and getName answer from the current channel fields. filterAlarmMessages applies the
 * tab, label and view index state held here.
 */
class MessagePresenter : BasePresenter<MessageView>(), MessagePresenterContract, AlarmMessageFilter, AlarmQuery,
    QueryInterval, KoinComponent {
    private var shown: Boolean = false
    private var currentChannel: DeviceChannel? = null
    /**
     * Counts pushes for the current channel since the last reset. handlePushMessage increments it
     * and passes it to the new message tip. queryMessages and initChannel set it back to 0.
     */
    private var currentIndex: Int = 0
    /**
     * Set by setPlayMessage. It is cleared after the first initial load of queryLatestMessages has
     * used it, or by findPlayMessage when the message it picks cannot be played.
     */
    private var autoPlay: Boolean = false
    var isNoMore: Boolean = false
    /**
     * When non-null, findPlayMessage returns it without searching the loaded list.
     */
    private var selectedAlarm: UniAlarmMessageInfo? = null
    private var singleChannel: Boolean = false
    /**
     * Cleared on the background path of playRecord each time a device-local record query runs.
     */
    var isSwitchSupported: Boolean = false
    /**
     * Lazy and created once. markAsRead reaches it through getChannelMessageHandler to save the
     * marked list.
     */
    private val latestMessageHandler: ChannelMessageHandler by lazy { ChannelMessageHandlerImpl() }
    /**
     * Used by playRecord for a synchronous GetLocalRecords service call.
     */
    private val iotManager: IotManager by lazy { IotManager() }
    /**
     * The four current* fields stay empty until initChannel copies them from a channel. Every
     * query method and getChannelId depends on them.
     */
    private var currentProductId: String = ""
    private var currentDeviceId: String = ""
    /**
     * Holds the channel index as text. getChannelId and the AlarmQuery objects convert it back
     * with toInt, so while it is still empty, toInt throws NumberFormatException.
     */
    private var currentChannelId: String = ""
    private var currentChannelName: String = ""
    /**
     * dateStart and dateEnd hold the day range that MessageHelper.getDayRange gives for the
     * selected date. Only the getters read them.
     */
    private var dateStart: String = ""
    private var dateEnd: String = ""
    /**
     * Keyed by channelKey. filterMessages replaces the contents of an existing entry but never
     * creates one, so a key with no entry stays absent.
     */
    val messageCache = HashMap<String, ArrayList<CommonData<*>>>()
    private var channelKey: String = ""
    /**
     * Holds label keys taken from the String keys of the selected filter entries. An empty list,
     * or one containing "allAlarm", skips label filtering. "ALL" matches any single, comma-free
     * label.
     */
    var labelFilters: ArrayList<String>? = ArrayList()
        private set
    var channelMap: MutableList<CommonData<*>> = ArrayList()
    /**
     * Holds the cids of the selected channel names. An empty list, or exactly one entry of -100,
     * turns off the view index filter.
     */
    var viewIndexes: List<Int> = ArrayList()
        private set
    /**
     * The last unfiltered list given to filterAlarmMessages. filterMessages filters it again when
     * the selections change.
     */
    private var allMessages: List<UniAlarmMessageInfo> = ArrayList()
    /**
     * The list last passed to showMessages. markAsRead checks positions against this list.
     */
    var readMessages: List<UniAlarmMessageInfo> = ArrayList()
        private set
    /**
     * Delays the hiding of the new message tip. It holds the presenter only weakly, through
     * MessageHandler.
     */
    private val messageHandler: Handler = MessageHandler(this)
    /**
     * The default is the latest tab. setFilterType and initChannel overwrite it, and the change
     * only takes effect the next time filterAlarmMessages runs.
     */
    private var filterType: String = MessageTabLayoutGroup.getLatestTabType()
    /**
     * Taken once when the presenter is built. All mark, delete, query and fold/unfold work goes
     * through this instance.
     */
    private val mediaMessage: MediaMessage = MessageUtils.getMessageService().getMediaMessage()
    private val recordQuery: MessageRecordQuery by lazy { MessageRecordQuery() }
    /**
     * Reset with product and device ids before each playMessage record query, and passed to the
     * reporter in reportQueryRecord after a playRecord query.
     */
    val queryRecordReport: MessageQueryRecordReport? = MessageQueryRecordReport()
    var remoteTag: String = ""

    /**
     * Both getters return the same unfiltered list, not the filtered one that showMessages
     * displays.
     */
    val alarmList: List<UniAlarmMessageInfo> get() = allMessages
    val messageList: List<UniAlarmMessageInfo> get() = allMessages

    private fun isAlarmTab() = TextUtils.equals(filterType, MessageTabLayoutGroup.getAiTabType())

    private fun isBeforeTab() = TextUtils.equals(filterType, MessageTabLayoutGroup.getRiskTabType())

    /**
     * Used when the AI-all-label config is on. The AI and risk tabs are mutually exclusive here.
     * For example, a message with an AI tag and risk level 2 shows only on the risk tab, while one
     * with an AI tag, risk 0 and no scene level shows only on the AI tab. Every other tab accepts
     * all messages.
     */
    private fun isVisibleInFilter(info: UniAlarmMessageInfo): Boolean {
        return when {
            filterType == MessageTabLayoutGroup.getAiTabType() -> {
                !TextUtils.isEmpty(info.getAiTag()) && info.getSecurityRiskLevel() <= 0 && info.getSceneEventLev().isNullOrEmpty()
            }

            filterType == MessageTabLayoutGroup.getRiskTabType() -> {
                info.getSecurityRiskLevel() > 0 || !info.getSceneEventLev().isNullOrEmpty()
            }

            else -> {
                true
            }
        }
    }

    /**
     * The check used when the AI-all-label config is off. It is looser than isVisibleInFilter: the
     * AI tab needs only an AI tag, and the risk tab ignores the scene level. For example, a tagged
     * message with risk 1 passes on both tabs.
     */
    private fun isMatchingTab(info: UniAlarmMessageInfo): Boolean =
        when {
            filterType == MessageTabLayoutGroup.getAiTabType() -> !TextUtils.isEmpty(info.getAiTag())
            filterType == MessageTabLayoutGroup.getRiskTabType() -> info.getSecurityRiskLevel() > 0
            else -> true
        }

    /**
     * This is a plain substring test. "alarm/subMsgListNoRecord" also contains "alarm/subMsgList",
     * which is why playMessage rejects the NoRecord form before it reaches this check.
     */
    private fun isRecordSkipUrl(messageSkipUrl: String): Boolean {
        return messageSkipUrl.contains("alarm/videoRecord")
                || messageSkipUrl.contains("alarm/call")
                || messageSkipUrl.contains("alarm/subMsgList")
    }

    /**
     * For a linked channel, it asks the linked channel whether record type 0 is supported.
     * Otherwise it asks the channel itself. A null channel, or a null anywhere along the linked
     * chain, gives false.
     */
    private fun hasLocalRecords(mediaChannel: DeviceChannel?): Boolean =
        mediaChannel?.let {
            if (it.getLinkedInfo().isLinked()) {
                booleanOrDefault(it.getLinkedInfo().getLinkedChannel()?.getRecordSupport()?.isSupported(0), false)
            } else {
                booleanOrDefault(it.getRecordSupport().isSupported(0), false)
            }
        } ?: false

    /**
     * With the AI-all-label config on, it follows MessageUtils.isAiTab. Otherwise it follows the
     * local AI tab comparison. Folding and unfolding of messages happen only when this is true.
     */
    fun isSupportsMessageType(): Boolean {
        if (MediaProviderLocator.getConfig().isAiAllLabelEnabled()) {
            return MessageUtils.isAiTab(filterType)
        }
        return isAlarmTab()
    }

    /**
     * On success, the returned list is shown while alarmList, the unfiltered list, is passed to
     * refreshMessageList, so the view receives both. A failure only hides the progress dialog.
     */
    override fun queryLatestChannelMessage(messages: List<UniAlarmMessageInfo>) {
        showProgress()
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                showMessages(response)
                notifyView { refreshMessageList(alarmList) }
                dismissProgress()
            }

            override fun onFailure(e: Exception) {
                dismissProgress()
            }
        }) {
            mediaMessage.markAlarmMessages(this, this, this, messages)
        }
    }

    override fun markAsRead(messages: List<UniAlarmMessageInfo>, position: Int) {
        // Out-of-range positions are ignored. The read flag is set in the shown list, while the list
        // passed in is the one saved.
        if (position in 0..<readMessages.size) {
            readMessages[position].setReadType(UniMessageInfo.ReadType.Readed)
            getChannelMessageHandler().saveAlarms(UniChannelLatestMessageInfo.ChildType.Channel, messages)
        }
    }

    /**
     * Runs its checks in order, and each one that rejects the message tells the view it is not
     * playable and returns. Otherwise it shows a placeholder dialog and builds one record request.
     * That request combines message, cloud, local, alarm-message and behaviour record parameters,
     * each according to the channel's abilities, and is run through recordQuery. A null channel
     * still produces a request, with an empty device id, index 0 and only the message and cloud
     * parameters.
     */
    override fun playMessage(messageInfo: UniAlarmMessageInfo, mediaChannel: DeviceChannel?) {
        // Sub-page messages are never played here, whatever their skip URL says.
        if (messageInfo.getViewAction() == "subpageView") {
            notifyView { onMessageNotPlayable() }
            return
        }
        val skipUrl = messageInfo.getSkipUrl()
        // This must come before isRecordSkipUrl. That check would otherwise treat
        // "alarm/subMsgListNoRecord" as a record URL.
        if (!TextUtils.isEmpty(skipUrl) && skipUrl.contains("alarm/subMsgListNoRecord")) {
            notifyView { onMessageNotPlayable() }
            return
        }
        // These ref values are rejected before the skip URL is examined.
        if (messageInfo.getRef() in listOf(304300, 304400, 306000, 340100, 310000, 307600)) {
            notifyView { onMessageNotPlayable() }
            return
        }
        // A substring match on a skip URL that contains "ref". Any of the three listed values
        // appearing anywhere in the URL rejects it.
        if (!TextUtils.isEmpty(skipUrl) && skipUrl.contains("ref")) {
            if (skipUrl.contains("310000") || skipUrl.contains("307600") || skipUrl.contains("304300")) {
                notifyView { onMessageNotPlayable() }
                return
            }
        }

        // Picture messages open the detail page through openAlarmDetail. With a null channel
        // nothing is opened, but the method still returns.
        if (messageInfo.getViewAction() == "picturesView") {
            if (mediaChannel != null) {
                openAlarmDetail(messageInfo, mediaChannel)
            }
            return
        }
        // A skip URL that is not a record URL is handed to ActionHelper with the top activity. The
        // view is marked as skipped and not playable, and no record query is made.
        if (!TextUtils.isEmpty(messageInfo.getSkipUrl())) {
            if (!isRecordSkipUrl(messageInfo.getSkipUrl())) {
                ActionHelper.doAction(ActivityStack.last(), messageInfo.getSkipUrl())
                notifyView { setSkipped(true) }
                notifyView { onMessageNotPlayable() }
                return
            }
        }
        // In picture-in-picture, a record-view message for a channel other than the PiP channel
        // asks the user to exit PiP first, but only when that channel supports local records. Any
        // other case goes on to query.
        if (PipUtils.isInPip()) {
            if (messageInfo.getViewAction() == "recordView" || MessageSkipType.RECORD_VIEW.equal(messageInfo.getSkipUrl())) {
                if (!MediaProviderLocator.getPipController().isPipChannel(mediaChannel)) {
                    if (hasLocalRecords(mediaChannel)) {
                        notifyView { showExitPipTip() }
                        return
                    }
                }
            }
        }
        // The forward and backward seconds come from the skip URL's event output. Each falls back
        // to 0 when parsing gives null.
        val mExtParams = IotEventParser(messageInfo.getSkipUrl()).getEventOutput(MessageExtParams::class.java)
        val forward = mExtParams?.getForwardSeconds() ?: 0
        val backward = mExtParams?.getBackwardSeconds() ?: 0
        // Only the alarm message type "human" sets the request type to 1001. Every other type
        // sends 0.
        val messageType = if (TextUtils.equals(messageInfo.getAlarmMessageType(), "human")) 1001 else 0
        // Query window: 30 s before to 60 s after the alarm
        val sTime = messageInfo.getTime() - 30000
        val eTime = messageInfo.getTime() + 60000
        val hasLocalRecordsByAlarmMsg = MessageUtils.isRelatedDeviceChannel(mediaChannel)
        // The handler and runnable are shared with the callback below, so the callback can cancel
        // a placeholder that has not yet appeared.
        val placeholderHandler = Handler()
        val showPlaceholder = Runnable {
            if (ActivityStack.last() != null) {
                DialogUtils.showPlaceholderDialog(ActivityStack.last())
            }
        }
        // When playback was paused, the placeholder waits 1 s and the flag is cleared. If the
        // query returns within that second, the callback removes the runnable and the dialog never
        // appears.
        if (SeldaViaHolder.isPausePlay()) {
            placeholderHandler.postDelayed(showPlaceholder, 1000L)
            SeldaViaHolder.setPausePlay(false)
        } else if (ActivityStack.last() != null) {
            DialogUtils.showPlaceholderDialog(ActivityStack.last())
            notifyView { onPlaceholderDialogShown() }
        }
        val bSupportLocalRecord = MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.localVideoRecord)
        // A null channel gives an empty device id, index 0 and an empty product id.
        val builder = QueryMessageRecordRequest.Builder(mediaChannel?.getDeviceId() ?: "", mediaChannel?.getChannelIndex() ?: 0, mediaChannel?.getProductId() ?: "")
        val messageParamBuilder = MessageParam.Builder().token(messageInfo.getToken() ?: "").type(messageType)
        if (mediaChannel != null) {
            val windowInfo = mediaChannel.getWindowInfo()
            // multiNum is set only for multi-window channels, so single-window requests leave the
            // builder's own default.
            if (windowInfo != null && windowInfo.isMultiWindow()) {
                messageParamBuilder.multiNum(mediaChannel.getWindowInfo().getWindowCount())
            }
        }
        val messageBuilder = builder.messageParam(messageParamBuilder.build())
        // The cloud page starts at offset 0 with nextId "-1" and asks for at most 10 records
        // inside the same window as the local query.
        val cloudParamBuilder = CalreRioParam.Builder().time(sTime, eTime).count(10).offset(0).nextId("-1")
        if (mediaChannel != null) {
            val windowInfo = mediaChannel.getWindowInfo()
            if (windowInfo != null && windowInfo.isMultiWindow()) {
                cloudParamBuilder.multiNum(mediaChannel.getWindowInfo().getWindowCount())
            }
        }
        val recordBuilder = messageBuilder.calreRioParam(cloudParamBuilder.build())
        // Related-device parameters are added only when MessageUtils reports a related device
        // channel. They carry a BindDeviceInfo of the related device's product and device id.
        if (hasLocalRecordsByAlarmMsg) {
            // Records of the related device
            val isOssVideoRecord1: Boolean? = mediaChannel?.getRelatedDevice()?.getAbilities()?.hasAbility("std_getLocalRecordsByAlarmMsg")
            LoggerProvider.getLogger().d("PlayMessagePresenter", "professional hasLocalRecordsByAlarmMsg：$isOssVideoRecord1")
            if (isOssVideoRecord1 == true && mediaChannel != null) {
                val bindDeviceInfo = BindDeviceInfo(mediaChannel.getRelatedDevice()?.getProductId(), mediaChannel.getRelatedDevice()?.getDeviceId(), 0)
                recordBuilder.relatedAlarmMsgRecordParam(
                    AlarmMsgRecordParam.Builder().alarmParam(MessageHelper.buildAlarmMsgParam(messageInfo))
                        .multiNum(mediaChannel.getWindowInfo()?.getWindowCount() ?: 1).bindDevice(bindDeviceInfo).build()
                )
            }
            // Checks record support with 4 for the related device, together with the channel's
            // local video record rule, before a related local-record page is requested.
            if (RecordSupportUtils.isSupportRecord(mediaChannel, 4) && bSupportLocalRecord) {
                // The page size falls back to 30 and the window count to 1 when the channel does
                // not provide them.
                val localParam = LocalRecordParam.Builder().type(0).time(sTime, eTime).pageSize(mediaChannel?.getRecordPageSize() ?: 30)
                    .channelRef("").seconds(forward, backward).multiNum(mediaChannel?.getWindowInfo()?.getWindowCount() ?: 1).build()
                if (mediaChannel != null) {
                    localParam.setBindDevice(BindDeviceInfo(mediaChannel.getRelatedDevice()?.getProductId(), mediaChannel.getRelatedDevice()?.getDeviceId(), 0))
                }
                recordBuilder.relatedLocalRecordParam(localParam)
            }
        }
        // This is the same ability check as for the related device, but on the channel's own
        // abilities, so both alarm-message parameters can be present.
        val isOssVideoRecord2: Boolean? = mediaChannel?.getAbilities()?.hasAbility("std_getLocalRecordsByAlarmMsg")
        LoggerProvider.getLogger().d("PlayMessagePresenter", "professional hasLocalRecordsByAlarmMsg：$isOssVideoRecord2")
        if (isOssVideoRecord2 == true) {
            recordBuilder.alarmMsgRecordParam(
                AlarmMsgRecordParam.Builder().alarmParam(MessageHelper.buildAlarmMsgParam(messageInfo))
                    .multiNum(mediaChannel?.getWindowInfo()?.getWindowCount() ?: 1).build()
            )
        }
        // The channel's own local-record page uses record support 0 plus the local video record
        // rule. Its time window and seconds are the same as the related one.
        if (RecordSupportUtils.isSupportRecord(mediaChannel, 0) && bSupportLocalRecord) {
            recordBuilder.localRecordParam(
                LocalRecordParam.Builder().type(0).time(sTime, eTime).pageSize(mediaChannel?.getRecordPageSize() ?: 30)
                    .channelRef("").seconds(forward, backward).multiNum(mediaChannel?.getWindowInfo()?.getWindowCount() ?: 1).build()
            )
        }
        // The behaviour-record page mirrors the cloud page: count 10, offset 0, nextId "-1", and
        // multiNum only for multi-window channels.
        if (BehaviorUtils.isBehaviorRecordSupported(mediaChannel)) {
            val behaviorParamBuilder = BehaviorRecordParam.Builder().time(sTime, eTime).count(10).offset(0).nextId("-1")
            if (mediaChannel != null) {
                val windowInfo = mediaChannel.getWindowInfo()
                if (windowInfo != null && windowInfo.isMultiWindow()) {
                    behaviorParamBuilder.multiNum(mediaChannel.getWindowInfo().getWindowCount())
                }
            }
            recordBuilder.behaviorRecordParam(behaviorParamBuilder.build())
        }
        val request = recordBuilder.alarmTime(messageInfo.getTime()).build()
        // Both outcomes first cancel any pending delayed placeholder and dismiss the dialog, so it
        // cannot stay on screen after the result arrives. onRecordQueried receives true from this
        // path and false from playRecord.
        async(object : ResultCallback<RecordQueryResult<RecordInfo>?> {
            override fun onSuccess(response: RecordQueryResult<RecordInfo>?) {
                placeholderHandler.removeCallbacks(showPlaceholder)
                DialogUtils.dismissPlaceholderDialog()
                notifyView { onRecordQueried(response, messageInfo, true) }
            }

            override fun onFailure(e: Exception) {
                placeholderHandler.removeCallbacks(showPlaceholder)
                DialogUtils.dismissPlaceholderDialog()
                notifyView { onRecordQueryFailed(e, messageInfo) }
            }
        }) {
            // The report is reset with this channel's ids before each query. stringOrDefault is
            // applied to possibly null ids. The same report object is then passed into the query.
            queryRecordReport?.init(stringOrDefault(mediaChannel?.getProductId()), stringOrDefault(mediaChannel?.getDeviceId()), 0)
            // The lambda passed to query hides the progress dialog.
            recordQuery.query(request, RecordInfo::class.java, { dismissProgress() }, queryRecordReport)
        }
    }

    /**
     * Progress stays visible until the callback. A false response only refreshes the list with no
     * removal or toast, while a failure shows the delete-failed toast.
     */
    override fun deleteMessage(message: UniAlarmMessageInfo, position: Int) {
        showProgress()
        async(object : ResultCallback<Boolean> {
            override fun onSuccess(response: Boolean) {
                if (response) {
                    notifyView { onMessageDeleted(position) }
                    notifyView { showToast(R.string.common_delete_success) }
                }
                notifyView { refreshMessageList(alarmList) }
                dismissProgress()
            }

            override fun onFailure(e: Exception) {
                dismissProgress()
                notifyView { showToast(R.string.device_setting_delete_failed) }
            }
        }) {
            mediaMessage.deleteAlarmMessage(this, this, message, this)
        }
    }

    /**
     * On success, the returned list replaces the shown one and the unfiltered alarmList is
     * refreshed. Both outcomes end the pull-to-refresh first.
     */
    override fun deleteMessages(alarmMessages: List<UniAlarmMessageInfo>) {
        showProgress()
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                notifyView { onRefreshComplete() }
                showMessages(response)
                notifyView { showToast(R.string.common_delete_success) }
                notifyView { refreshMessageList(alarmList) }
                dismissProgress()
            }

            override fun onFailure(e: Exception) {
                notifyView { onRefreshComplete() }
                notifyView { showToast(R.string.device_setting_delete_failed) }
                dismissProgress()
            }
        }) {
            mediaMessage.deleteAlarmMessages(this, this, alarmMessages, this)
        }
    }

    /**
     * Decides whether a device-local query should run. It then queries the device's local records
     * synchronously in the background and picks the record nearest to the alarm. For multi-window
     * channels it adds one copy per extra window. The window is the same 30 s before to 60 s after
     * used by playMessage.
     */
    override fun playRecord(messageInfo: UniAlarmMessageInfo, mediaChannel: DeviceChannel?) {
        val start = messageInfo.getTime() - 30000
        val end = 60000 + messageInfo.getTime()
        var isLocal = true
        // A channel with the doorbell ability stays local even when offline or dormant.
        val doorbell = mediaChannel?.getAbilities()?.hasAbility("cm_doorbellO2O") == true
        // Tracing isLocal: a channel without the local video record rule gives false. With the
        // rule, a non-doorbell channel that is offline or dormant gives false unless it is linked.
        // A null channel also gives false. An online channel gives true.
        if (MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.localVideoRecord)) {
            if (!doorbell && (mediaChannel == null || mediaChannel.isOffline() || mediaChannel.isDormant())) {
                if (mediaChannel != null) {
                    val linkedInfo = mediaChannel.getLinkedInfo()
                    if (linkedInfo == null || !linkedInfo.isLinked()) {
                        isLocal = false
                    }
                } else {
                    isLocal = false
                }
            }
        } else {
            isLocal = false
        }
        // Unlike playMessage, the delayed show here is never cancelled. A result that arrives
        // within 1 s can therefore be followed by a placeholder, which the delayed dismiss below
        // then removes.
        if (SeldaViaHolder.isPausePlay()) {
            Handler().postDelayed({ DialogUtils.showPlaceholderDialog(ActivityStack.last()) }, 1000L)
            SeldaViaHolder.setPausePlay(false)
        } else {
            DialogUtils.showPlaceholderDialog(ActivityStack.last())
        }
        // The lambda captures a fixed copy of the decision instead of the var.
        val queryLocal = isLocal
        async(object : ResultCallback<RecordQueryResult<RecordInfo>?> {
            override fun onSuccess(response: RecordQueryResult<RecordInfo>?) {
                // The dismiss is delayed by 1 s on both paths, so it comes after a show that was
                // itself delayed by 1 s. Both paths also report the query.
                Handler().postDelayed({ DialogUtils.dismissPlaceholderDialog() }, 1000L)
                notifyView { onRecordQueried(response, messageInfo, false) }
                reportQueryRecord(messageInfo)
            }

            override fun onFailure(e: Exception) {
                Handler().postDelayed({ DialogUtils.dismissPlaceholderDialog() }, 1000L)
                notifyView { onRecordQueryFailed(e, messageInfo) }
                reportQueryRecord(messageInfo)
            }
        }) {
            // The list is created empty, so the local query below runs whenever queryLocal is
            // true.
            val records = ArrayList<RecordInfo>()
            if (records.isEmpty() && queryLocal) {
                isSwitchSupported = false
                // When the channel has no enabled rule config, local records are assumed
                // supported.
                val supportLocalRecord = if (mediaChannel?.getRulesConfig()?.isRuleEnabled() == true) {
                    MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.localVideoRecord)
                } else {
                    true
                }
                if (supportLocalRecord && records.isEmpty()) {
                    val beginTime = TimeUtils.getNewRequestTime(start)
                    val endTime = TimeUtils.getNewRequestTime(end)
                    val pageSize = mediaChannel?.getRecordPageSize() ?: 30
                    // The times are converted by getNewRequestTime. Index 0 is passed first, and
                    // the page size falls back to 30.
                    val localRequest = IOTLocalRecordsRequest(0, beginTime, endTime, pageSize)
                    // The request uses the presenter's current* ids, not the mediaChannel ids, so
                    // initChannel must describe the same channel.
                    val param = IOTServiceParam.Builder(currentDeviceId, currentProductId).channelId(currentChannelId).inputData(localRequest)
                        .service("GetLocalRecords").builder()
                    // This blocks, which is why it runs inside the async block. An unsuccessful
                    // response leaves the list empty and the result null.
                    val response = iotManager.doServiceSync(param, IOTLocalRecordsResponse::class.java)
                    if (response.isSuccess()) {
                        // Each returned record becomes a DeviceLocal RecordInfo with its start and
                        // end times parsed from BeginTime and EndTime.
                        val data = response.data() as IOTLocalRecordsResponse?
                        data?.Records?.forEach { record ->
                            val info = RecordInfo()
                            info.isCloud = false
                            info.setDeviceSnCode(param.getDeviceId())
                            info.setChannelIndex(param.getChannelId())
                            info.setProductId(param.getProductId())
                            info.setStreamType(record.StreamType.toString())
                            info.setType(RecordInfo.RecordType.DeviceLocal)
                            val beginMillis = TimeUtils.parseTime(record.BeginTime)
                            val endMillis = TimeUtils.parseTime(record.EndTime)
                            info.setStartTime(beginMillis)
                            info.setEndTime(endMillis)
                            info.setFileName(record.FileName)
                            info.setSize(record.FileLength)
                            // A window count above 1 marks the record as multi. A null window
                            // count defaults to 1, which means single.
                            info.mutli = intOrDefault(mediaChannel?.getWindowInfo()?.getWindowCount(), 1) > 1
                            info.multiNum = intOrDefault(mediaChannel?.getWindowInfo()?.getWindowCount(), 1)
                            // The pair key joins end and begin millis with no separator. For
                            // example, device "d", channel "0", end 2000, begin 1000, stream 1 and
                            // length 50 give "d_0_20001000150".
                            info.setPairKey(param.getDeviceId() + "_" + param.getChannelId() + "_" + endMillis + beginMillis
                                    + record.StreamType + record.FileLength)
                            info.setVideoType(record.Type.toString())
                            info.recordInfoType = "TYPE_DEVICE"
                            // For example, device "d", channel "0", stream 1, type 2 and begin
                            // 61500 ms give "d_0_1_2_61", because the begin time is cut to whole
                            // seconds.
                            info.setRecordId(param.getDeviceId() + "_" + param.getChannelId() + "_"
                                    + record.StreamType + "_" + record.Type + "_" + beginMillis / 1000)
                            records.add(info)
                        }
                    }
                }
            }
            // Returns null only for an empty list. Otherwise it returns a containing record or the
            // nearest one.
            val matched = findRecordInfo(records, messageInfo)
            if (matched != null) {
                val recordList = ArrayList<RecordInfo>()
                recordList.add(matched)
                // With a window count of 3, the loop adds copies for channel indexes 1 and 2 after
                // the matched record, giving three records. A count of 1 or a null window info
                // adds none.
                val windowCount = mediaChannel?.getWindowInfo()?.getWindowCount() ?: 1
                // One record per additional window of a multi-window channel
                for (index in 1 until windowCount) {
                    // Each copy keeps the matched record's times, file, stream, pair key and type.
                    // Only the channel index, and with it the record id, changes.
                    val info = RecordInfo()
                    info.isCloud = matched.isCloud
                    info.recordInfoType = matched.recordInfoType
                    info.setDeviceSnCode(matched.getDeviceSnCode())
                    info.setChannelIndex(index.toString())
                    info.setProductId(matched.getProductId())
                    info.setLocalBeginTime(matched.getLocalBeginTime())
                    info.setLocalEndTime(matched.getLocalEndTime())
                    info.setStreamType(matched.getStreamType())
                    info.setFileName(matched.getFileName())
                    info.setSize(matched.getSize())
                    info.setVideoType(matched.getVideoType())
                    // The seconds part here comes from parsing the local begin time, not from the
                    // start time field.
                    info.setRecordId(matched.getDeviceSnCode() + "_" + info.getChannelIndex() + "_"
                            + matched.getStreamType() + "_" + matched.getVideoType() + "_"
                            + TimeUtils.parseTime(matched.getLocalBeginTime()) / 1000)
                    info.mutli = matched.mutli
                    info.multiNum = matched.multiNum
                    info.setPairKey(matched.getPairKey())
                    info.setType(RecordInfo.RecordType.DeviceLocal)
                    info.setStartTime(matched.getStartTime())
                    info.setEndTime(matched.getEndTime())
                    recordList.add(info)
                }
                // The matched record and the full list go to the view. The middle argument stays
                // null.
                RecordQueryResult(matched, null, recordList)
            } else {
                null
            }
        }
    }

    /**
     * Looks the device up with id -1 and the message's product and device ids. A missing cached
     * device sends a null model to the reporter.
     */
    private fun reportQueryRecord(messageInfo: UniAlarmMessageInfo) {
        val dcInfo = DeviceLitesMemoryCache.getDeviceLiteById(-1L, messageInfo.getProductId(), messageInfo.getDeviceId())
        QueryRecordReporter(messageInfo.getProductId(), messageInfo.getDeviceId(), messageInfo.getChannelId().toString(),
            dcInfo?.getDeviceModel(), queryRecordReport).report()
    }

    /**
     * Picks the first record whose span holds the alarm time, with start included and end
     * excluded. Failing that, it picks the record whose start or end is nearest. For example,
     * spans 1000–2000 and 5000–6000 with alarm 4500 give distances 2500 and 500, so the second
     * record wins. Because of the <= comparison, a tie goes to the later record.
     */
    private fun findRecordInfo(list: List<RecordInfo>, messageInfo: UniMessageInfo): RecordInfo? {
        val matchedRecords = ArrayList<RecordInfo>()
        if (list.isNotEmpty()) {
            var nearest = list[0]
            val time = messageInfo.getTime()
            // minDiff starts from the first record, so the first record is nearest when every
            // distance is larger.
            var minDiff = Math.min(Math.abs(nearest.getStartTime() - time), Math.abs(time - nearest.getEndTime())).toDouble()
            for (index in 0 until list.size) {
                val record = list[index]
                val startTime = record.getStartTime()
                val endTime = record.getEndTime()
                LoggerProvider.getLogger().d("PlayMessagePresenter", "getRecordInfoFromQueryResult startTime:" + startTime
                        + "  endTime:" + endTime + "  alarmTime:" + time)
                // Records that hold the time never update the nearest candidate, but any
                // containing record beats it when the result is chosen.
                if (startTime <= time && time < endTime) {
                    matchedRecords.add(record)
                } else {
                    val diff = Math.min(Math.abs(startTime - time), Math.abs(time - endTime)).toDouble()
                    if (diff <= minDiff) {
                        minDiff = diff
                        nearest = record
                    }
                }
            }
            LoggerProvider.getLogger().d("PlayMessagePresenter", "record size :" + matchedRecords.size)
            if (matchedRecords.isEmpty()) {
                return nearest
            }
            return matchedRecords[0]
        }
        return null
    }

    /**
     * Without a preset alarm, the search returns the first message that has a record or call view
     * action, or a record skip URL. Messages with an empty skip URL are passed over. A message
     * with any other non-empty skip URL is still returned, after the view is told it is not
     * playable and auto-play is turned off. An empty list gives null.
     */
    private fun findPlayMessage(messages: List<UniAlarmMessageInfo>): UniAlarmMessageInfo? {
        val selected = selectedAlarm
        if (selected != null) {
            return selected
        }
        for (info in messages) {
            if (info.getViewAction() != "recordView" && info.getViewAction() != "callView") {
                if (info.getSkipUrl() != null && isRecordSkipUrl(info.getSkipUrl())) {
                    return info
                }
                if (TextUtils.isEmpty(info.getSkipUrl())) {
                    continue
                }
                if (isRecordSkipUrl(info.getSkipUrl())) {
                    continue
                }
                // This runs before the return, so a caller that reads autoPlay afterwards sees
                // false.
                notifyView { onMessageNotPlayable() }
                autoPlay = false
            }
            return info
        }
        return null
    }

    override fun isChannelAvailable(): Boolean = MessageUtils.isChannelAvailable(currentChannel)

    override fun getTrackReport(): MessageReportInfo? = null

    /**
     * Snapshots the channel fields into an AlarmQuery and a track report with query type 1, then
     * asks the service for the all-day list, cache first. When the service reports more to fetch,
     * a second remote query starts, and the result reporting is left to it. On success, results
     * are shown only if the device has not changed since the start.
     */
    override fun queryAllDayMessages(isInit: Boolean) {
        var remoteQueried = false
        LoggerProvider.getLogger().i("Message query --- queryAllDayFormNet start")
        val productId = currentProductId
        val deviceId = currentDeviceId
        val channelId = currentChannelId
        val channelName = currentChannelName
        val report = createTrackReport()
        report.setQuery_type(1)
        report.totalRequestStart()
        // The object keeps the snapshot, so an initChannel call during the request does not change
        // the ids it reports.
        val query = object : AlarmQuery {
            private val reportInfo = object : MessageReportInfo {
                override fun totalRequestEnd() {
                    report.totalRequestEnd()
                }

                override fun getReportData(): MessageTrackReport = report
            }

            override fun isChannelAvailable(): Boolean = this@MessagePresenter.isChannelAvailable()

            override fun getTrackReport(): MessageReportInfo = reportInfo

            override fun getDeviceId(): String = deviceId

            override fun getProductId(): String = productId

            // Converts the snapshot text back. An empty channel id makes toInt throw
            // NumberFormatException.
            override fun getChannelId(): Int = channelId.toInt()

            override fun getName(): String = channelName
        }
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                notifyView { onRefreshComplete() }
                if (deviceId == currentDeviceId) {
                    showMessages(response, isInit)
                    // remoteQueried is set in the background block before this callback. When the
                    // follow-up query was started, that query reports the result instead.
                    if (!remoteQueried) {
                        val reportInfo = query.getTrackReport()
                        reportInfo.totalRequestEnd()
                        reportResult(true, reportInfo.getReportData())
                    }
                }
            }

            override fun onFailure(e: Exception) {
                notifyView { onRefreshComplete() }
                reportResult(false, query.getTrackReport().getReportData())
            }
        }) {
            // The first result is filtered here, and queryAllDayFromNet is started from inside the
            // background block.
            val result = mediaMessage.queryAllDayFromNetFirst(query, this)
            val nextTime = result.getNextQueryTime()
            // Only a next query time of exactly -1 with an empty list ends the query here. A null
            // time, or messages present, starts the remote follow-up.
            if (nextTime != null && nextTime == -1L && result.getAlarmMessages().isEmpty()) {
                filterAlarmMessages(result.getAlarmMessages())
            } else {
                remoteQueried = true
                queryAllDayFromNet(query, result.getNextRemoteInterval(), isInit)
                filterAlarmMessages(result.getAlarmMessages())
            }
        }
    }

    /**
     * Fetches the rest of the day from the network for a given interval. It shows and reports the
     * result only while the same device is still selected.
     */
    private fun queryAllDayFromNet(query: AlarmQuery, remoteInterval: QueryInterval, isInit: Boolean) {
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                if (getSelectedDeviceId() == query.getDeviceId()) {
                    notifyView { onRefreshComplete() }
                    showMessages(response, isInit)
                    val reportInfo = query.getTrackReport()
                    if (reportInfo != null) {
                        reportInfo.totalRequestEnd()
                        val reportData = reportInfo.getReportData()
                        reportResult(true, reportData)
                        LoggerProvider.getLogger().track("342905",
                            "Unified message list all-day query fromNetOther report data: " + reportInfo.getReportData())
                    }
                }
            }

            // A failure reports the result but does not end the pull-to-refresh or tell the view.
            override fun onFailure(e: Exception) {
                val reportData = query.getTrackReport()?.getReportData()
                if (reportData != null) {
                    reportResult(false, reportData)
                }
            }
        }) {
            mediaMessage.queryAllDayFromNet(query, this, remoteInterval, this)
        }
    }

    /**
     * Sends the channel's refs and value-added info as JSON so the server can work out which alarm
     * types apply. The basic channel is read from the cache three times with the same ids.
     */
    override fun queryAlarmMessageTypes(productId: String, deviceId: String, channelId: String, multiView: Int) {
        val gson = Gson()
        // Depending on config, the rights list or the plain value-added list is serialised. For a
        // missing channel, Gson serialises null as "null".
        val vas: String = if (MediaProviderLocator.getConfig().isVasRightsEnabled()) {
            val basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId)
            gson.toJson(basicChannel?.getVasRightsList())
        } else {
            val basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId)
            gson.toJson(basicChannel?.getVas())
        }
        val basicChannel = BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId)
        val refs = basicChannel?.getRefs()
        val request = GetAlarmMessageTypeRequest(productId, deviceId, channelId, refs, vas, multiView)
        val call = GetAlarmMessageTypeCall(request)
        notifyView { showLoading() }
        AlarmMessageTypeApi.request(call, object : RequestCallback<GetAlarmMessageTypeResponse> {
            override fun onSuccess(response: GetAlarmMessageTypeResponse) {
                notifyView { hideLoading() }
                val typeList = response.getTypeList()
                // A null type list and an empty type list both show the no-types state.
                if (typeList != null) {
                    if (typeList.isNotEmpty()) {
                        notifyView { showAlarmMessageTypes(typeList) }
                    } else {
                        notifyView { showNoAlarmMessageTypes() }
                    }
                } else {
                    notifyView { showNoAlarmMessageTypes() }
                }
            }

            override fun onFailure(e: Exception) {
                notifyView { hideLoading() }
                notifyView { showNoAlarmMessageTypes() }
            }
        })
    }

    /**
     * The view receives the inverse of the service's answer. A failure passes false.
     */
    override fun checkEncryptPermission(messageInfo: UniAlarmMessageInfo) {
        showProgress()
        async(object : ResultCallback<Boolean> {
            override fun onSuccess(response: Boolean) {
                dismissProgress()
                notifyView { onEncryptPermissionChecked(!response, messageInfo) }
            }

            override fun onFailure(e: Exception) {
                dismissProgress()
                notifyView { onEncryptPermissionChecked(false, messageInfo) }
            }
        }) {
            DeviceApiProvider.get().getDeviceEncryptPermissionSync(messageInfo.getProductId(), messageInfo.getDeviceId())
        }
    }

    /**
     * Does nothing when the feature switch is off. Otherwise it requests upgrade info for the
     * current channel, using a reminder chosen by the channel's strategy grade.
     */
    override fun queryVasUpgradeInfo(mediaChannel: DeviceChannel?) {
        if (!FeatureSwitch.getInstance().isVasUpgradeEnabled()) {
            return
        }
        val basicDevice = BasicInfoCacheManager.getBasicDevice(currentProductId, currentDeviceId)
        // The channel UUID includes the product and device ids of the NVR device, when there is
        // one. A missing basic device passes nulls for those two ids.
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(currentProductId, currentDeviceId, currentChannelId,
                basicDevice?.getNvrDevInfo()?.getProductId(), basicDevice?.getNvrDevInfo()?.getDeviceId())
        )
        val currentStrategyGrade = channel?.getVasInfo()?.getRights()?.getCurrentStrategyGrade()
        // "Starter" sets both the upgrade type "starterUp" and the playback reminder. "Entry" or
        // "Basic" set only the list reminder, with an empty upgrade type. Any other grade, or
        // null, leaves both empty.
        val isStarter = currentStrategyGrade == "Starter"
        var reminderType = ""
        val upgradeType = if (isStarter) "starterUp" else ""
        if (currentStrategyGrade == "Starter") {
            reminderType = "message_StarterPlayback_UpgradeReminder"
        } else if (currentStrategyGrade == "Entry" || currentStrategyGrade == "Basic") {
            reminderType = "message_InsertList_UpgradeReminder"
        }
        val request = VasUpgradeInfoRequest(currentProductId, currentDeviceId, currentChannelId, upgradeType, reminderType)
        launchRequest(VasUpgradeInfoCall(request), object : RequestCallback<SaasApiRequestEx.Response> {
            override fun onSuccess(response: SaasApiRequestEx.Response) {
                val gson = Gson()
                // The body is first read as a generic TransforMode. Its data is serialised again
                // and parsed as VasUpgradeInfoResponse, because Gson maps data typed as Any to
                // plain maps.
                val result = gson.fromJson<TransforMode<Any>>(response.getBody(), object : TypeToken<TransforMode<Any>>() {}.type)
                val upgradeInfo = gson.fromJson(gson.toJson(result.getData()), VasUpgradeInfoResponse::class.java)
                notifyView { showVasUpgradeInfo(upgradeInfo) }
            }

            // A failure only prints the stack trace, and the view is not notified.
            override fun onFailure(e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun getDateEnd(): String = dateEnd

    /**
     * Unfolds only when the tab supports message types. Otherwise the list is returned as given.
     * The parser result is forced non-null.
     */
    fun parseFoldMessages(foldMessages: List<UniAlarmMessageInfo>): List<UniAlarmMessageInfo> {
        var messages = foldMessages
        if (isSupportsMessageType()) {
            messages = mediaMessage.getUnfoldParser().parse(messages)!!
        }
        return messages
    }

    /**
     * Both the success toast and the dialog notification run whatever Boolean the switch call
     * returns. Only an exception takes the failure path.
     */
    override fun openMessageSwitch(messageInfo: UniAlarmMessageInfo, dialog: DialogFragment) {
        showProgress()
        async(object : ResultCallback<Boolean> {
            override fun onSuccess(response: Boolean) {
                dismissProgress()
                notifyView { showToast(R.string.common_open_success) }
                notifyView { onMessageSwitchOpened(messageInfo, dialog) }
            }

            override fun onFailure(e: Exception) {
                dismissProgress()
                notifyView { showToast(R.string.common_swicth_enable_fail_toast) }
            }
        }) {
            MessageSwitchApi.getInstance().setAlarmMessageSwitchSync(true)
        }
    }

    override fun getDateStart(): String = dateStart

    /**
     * Snapshots the channel fields and a track report with query type 0, then fetches the latest
     * messages. On an initial load, it also picks the message to auto-play or select.
     */
    override fun queryLatestMessages(isInit: Boolean) {
        val productId = currentProductId
        val deviceId = currentDeviceId
        val channelId = currentChannelId
        val channelName = currentChannelName
        LoggerProvider.getLogger().i("Message query --- getLatestMessageFormNet start")
        val report = createTrackReport()
        report.setQuery_type(0)
        report.totalRequestStart()
        val query = object : AlarmQuery {
            private val reportInfo = object : MessageReportInfo {
                override fun totalRequestEnd() {
                    report.totalRequestEnd()
                }

                override fun getReportData(): MessageTrackReport = report
            }

            override fun isChannelAvailable(): Boolean = this@MessagePresenter.isChannelAvailable()

            override fun getTrackReport(): MessageReportInfo = reportInfo

            override fun getDeviceId(): String = deviceId

            override fun getProductId(): String = productId

            override fun getChannelId(): Int = channelId.toInt()

            override fun getName(): String = channelName
        }
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                notifyView { onRefreshComplete() }
                // Results for a device other than the current one are dropped, including auto-play
                // and reporting.
                if (deviceId == this@MessagePresenter.getDeviceId()) {
                    LoggerProvider.getLogger().i("Message query --- getLatestMessageFormNet end")
                    showMessages(response)
                    // The lambda runs at once inside notifyView, so it passes the autoPlay value
                    // read before the reset. That value is true, unless findPlayMessage cleared
                    // it, in which case false.
                    if (isInit && autoPlay) {
                        val info = findPlayMessage(response)
                        notifyView { autoPlayMessage(info, autoPlay) }
                        autoPlay = false
                    }
                    // After the reset above, this branch also runs on the same initial load. So an
                    // auto-played message is also selected with false.
                    if (isInit && !autoPlay) {
                        val info = findPlayMessage(response)
                        notifyView { selectMessage(info, autoPlay) }
                    }
                    val reportInfo = query.getTrackReport()
                    if (reportInfo != null) {
                        reportInfo.totalRequestEnd()
                        LoggerProvider.getLogger().track("342905",
                            "Unified message list single-page query report data: " + reportInfo.getReportData())
                        val reportData = reportInfo.getReportData()
                        reportResult(true, reportData)
                    }
                }
            }

            override fun onFailure(e: Exception) {
                notifyView { onRefreshComplete() }
                // Business errors pass their own code. Any other exception passes -1000.
                if (e is BusinessException) {
                    notifyView { showLoadError(e.errorCode) }
                } else {
                    notifyView { showLoadError(-1000) }
                }
                val reportData = query.getTrackReport()?.getReportData()
                if (reportData != null) {
                    reportResult(false, reportData)
                }
            }
        }) {
            mediaMessage.getLastAlarmMessages(query, this, this)
        }
    }

    /**
     * Resets the new message count, then rejects channels that MessageHelper marks unsupported, or
     * whose enabled rules exclude alarm messages. The flag picks the all-day query or the
     * latest-message query.
     */
    override fun queryMessages(isSupportFilter: Boolean, mediaChannel: DeviceChannel?, isInint: Boolean) {
        currentIndex = 0
        if (mediaChannel != null) {
            if (MessageHelper.isUnsupportedChannel(mediaChannel)) {
                notifyView { onChannelNotSupported() }
                return
            }
            if (mediaChannel.getRulesConfig().isRuleEnabled() && !MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.alarmMsg)) {
                notifyView { onRefreshComplete() }
                notifyView { onAlarmMsgNotSupported() }
                return
            }
        }
        // The list loading state shows only when the unfiltered list is empty, so a refresh over
        // existing messages keeps them visible.
        if (messageList.size == 0) {
            notifyView { showListLoading() }
        }
        when (isSupportFilter) {
            true -> queryAllDayMessages(isInint)
            false -> queryLatestMessages(isInint)
        }
    }

    fun setShown(show: Boolean) {
        shown = show
    }

    fun getSelectedDeviceId(): String = currentDeviceId

    /**
     * Does not filter again. The new tab applies on the next filterAlarmMessages call.
     */
    fun setFilterType(fType: String) {
        filterType = fType
    }

    fun getChannelMessageHandler(): ChannelMessageHandler = latestMessageHandler

    /**
     * An empty current channel id makes toInt throw NumberFormatException, so initChannel must run
     * first.
     */
    override fun getChannelId(): Int = currentChannelId.toInt()

    override fun getDeviceId(): String = currentDeviceId

    override fun getName(): String = currentChannelName

    override fun getProductId(): String = currentProductId

    /**
     * The shown list becomes the one that markAsRead positions refer to. isInit defaults to false
     * for callers other than the initial query paths.
     */
    internal fun showMessages(messages: List<UniAlarmMessageInfo>, isInit: Boolean = false) {
        readMessages = messages
        notifyView { showAlarmMessages(messages, isInit) }
    }

    /**
     * The timestamp and ids are captured when the report is created, not when it is uploaded.
     */
    private fun createTrackReport(): MessageTrackReport =
        MessageTrackReport().apply {
            setTimestamp(System.currentTimeMillis())
            setProductId(currentProductId)
            setDeviceId(currentDeviceId)
            setType(2)
        }

    /**
     * A success sets result code 10000 and a failure -1. The render cost is always 0, and the
     * upload uses the current time for both time arguments.
     */
    private fun reportResult(success: Boolean, messageTrackReport: MessageTrackReport?) {
        val status = if (success) "success" else "fail"
        val resultCode = if (success) 10000 else -1
        messageTrackReport?.setRes(status)
        messageTrackReport?.setRes_code(resultCode)
        messageTrackReport?.setRender_cost_ms(0)
        MessageTrackUploader.upload("", System.currentTimeMillis(), System.currentTimeMillis(), messageTrackReport!!.getReportData(), "V3")
    }

    /**
     * No track report is attached to paging queries. lastMessage goes to the service as the paging
     * point, and results are shown only for the same device.
     */
    override fun queryMoreMessages(lastMessage: UniAlarmMessageInfo?) {
        val productId = currentProductId
        val deviceId = currentDeviceId
        val channelId = currentChannelId
        val channelName = currentChannelName
        val query = object : AlarmQuery {
            override fun isChannelAvailable(): Boolean = this@MessagePresenter.isChannelAvailable()

            override fun getTrackReport(): MessageReportInfo? = null

            override fun getDeviceId(): String = deviceId

            override fun getProductId(): String = productId

            override fun getChannelId(): Int = channelId.toInt()

            override fun getName(): String = channelName
        }
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                notifyView { onRefreshComplete() }
                if (deviceId == currentDeviceId) {
                    showMessages(response)
                }
            }

            override fun onFailure(e: Exception) {
                notifyView { onRefreshComplete() }
            }
        }) {
            mediaMessage.getMoreAlarmMessages(query, this, lastMessage, this)
        }
    }

    /**
     * In picture-in-picture, the inlet type "InletAiSearchBoxIB" is requested instead of
     * "aiSearchBoxInlet".
     */
    fun queryAiSearchBoxInlet(mediaChannel: DeviceChannel?) {
        val inletType = if (PipUtils.isInPip()) "InletAiSearchBoxIB" else "aiSearchBoxInlet"
        // A null channel passes null ids and the text "null" as the channel, because Kotlin turns
        // a null Int? into "null" with toString.
        AiSearchBoxApi.getInletInfo(mediaChannel?.getProductId(), mediaChannel?.getDeviceId(),
            mediaChannel?.getChannelIndex().toString(), inletType,
            "AIInsight_AIScreening_professional", object : RequestCallback<GetDeviceAiSearchBoxVasInletInfoResponse> {
                override fun onSuccess(response: GetDeviceAiSearchBoxVasInletInfoResponse) {
                    notifyView {
                        // A null show or alert flag counts as false, and null strings become
                        // empty.
                        showAiSearchBox(response.getShow() == true, response.getCloudUrl().orEmpty(), response.getCarryContent().orEmpty(),
                            response.getDescriptiveAlert() == true, MessageUtils.getAlertText(response))
                    }
                }

                override fun onFailure(e: Exception) {
                    notifyView { hideAiSearchBox() }
                }
            })
    }

    /**
     * Stores the new selections, then filters the saved unfiltered list again in the background
     * and shows the result. The block's last expression is that filtered list.
     */
    override fun filterMessages(
        list: ArrayList<CommonData<*>>, selectList: ArrayList<CommonData<*>>,
        channelNameList: List<CommonData<*>>, selectedChannelNameList: List<CommonData<*>>
    ) {
        showProgress()
        async(object : ResultCallback<List<UniAlarmMessageInfo>> {
            override fun onSuccess(response: List<UniAlarmMessageInfo>) {
                notifyView { onRefreshComplete() }
                showMessages(response)
                dismissProgress()
            }

            override fun onFailure(e: Exception) {
                notifyView { onRefreshComplete() }
                dismissProgress()
            }
        }) {
            // Only an existing cache entry is refilled. The list's own contents are copied in,
            // replacing the old ones.
            messageCache[channelKey]?.clear()
            messageCache[channelKey]?.addAll(list)
            channelMap.clear()
            channelMap.addAll(channelNameList)
            val labels = ArrayList<String>()
            if (selectList.isNotEmpty()) {
                for (data in selectList) {
                    // Entries whose key is not a String are ignored, so they never become label
                    // filters.
                    if (data.getKey() is String) {
                        labels.add(data.getKey() as String)
                    }
                }
            }
            val indexes = ArrayList<Int>()
            for (data in selectedChannelNameList) {
                // Each selected channel name adds its cid. An empty selection clears the view
                // index filter.
                indexes.add(data.getCid())
            }
            viewIndexes = indexes
            labelFilters = labels
            // allMessages is passed in, so filterAlarmMessages assigns it to itself and keeps the
            // unfiltered list.
            filterAlarmMessages(allMessages)
        }
    }

    /**
     * Only the message media type sets auto-play and the preset message. Other sources leave both
     * unchanged.
     */
    override fun setPlayMessage(playSource: String, playMessage: UniAlarmMessageInfo?, isAutoPlay: Boolean) {
        if (playSource == "LC_MEDIA_TYPE_MESSAGE") {
            autoPlay = isAutoPlay
            selectedAlarm = playMessage
        }
    }

    /**
     * For example, indexes [1, 3] keep only messages with view index 1 or 3, while [] or [-100]
     * return the list unchanged. Every branch of filterAlarmMessages ends here.
     */
    private fun filterByViewIndex(alarmMessages: List<UniAlarmMessageInfo>): List<UniAlarmMessageInfo> {
        // A single -100 entry means no view index filter
        if (viewIndexes.isNotEmpty() && (viewIndexes.size != 1 || viewIndexes[0] != -100)) {
            val viewIndexAlarms = ArrayList<UniAlarmMessageInfo>()
            for (unialarm in alarmMessages) {
                if (viewIndexes.contains(unialarm.getViewIndex())) {
                    viewIndexAlarms.add(unialarm)
                }
            }
            return viewIndexAlarms
        }
        return alarmMessages
    }

    /**
     * Saves the list as allMessages, then applies the label filter if one is active. Otherwise it
     * applies the tab filter, and in both cases the view index filter last. The AI-all-label
     * config picks the stricter isVisibleInFilter tests or the older isMatchingTab ones. A null
     * input returns an empty list and leaves allMessages as it was.
     */
    override fun filterAlarmMessages(alarmMessages: List<UniAlarmMessageInfo>?): List<UniAlarmMessageInfo> {
        if (alarmMessages == null) {
            return ArrayList()
        }
        allMessages = alarmMessages
        val filters = labelFilters
        // Label filtering needs a non-empty list without "allAlarm". Otherwise the tab filters
        // below apply.
        if (filters != null && filters.isNotEmpty() && !filters.contains("allAlarm")) {
            val labelAlarms = ArrayList<UniAlarmMessageInfo>()
            var msgList: List<UniAlarmMessageInfo> = alarmMessages
            // Before folding, the child lists are cleared so that the fold parser rebuilds them
            // from this list alone.
            if (isSupportsMessageType()) {
                msgList.forEach {
                    it.getChildMessages()?.clear()
                }
                msgList = mediaMessage.getFoldParser().parse(msgList)
            }
            for (info in msgList) {
                // For example, filters ["face"] with label "human,face" match on the second part,
                // as long as the message is visible on the current tab. "ALL" is only checked for
                // single labels.
                if (MediaProviderLocator.getConfig().isAiAllLabelEnabled()) {
                    val visible = isVisibleInFilter(info)
                    // While label filtering is active, a message without a label type cannot
                    // match and is skipped.
                    val labelType = info.getLabelType() ?: continue
                    // Trailing empty parts are dropped, so "human," is treated as the single part
                    // "human".
                    if (labelType.contains(",")) {
                        val labelArray = labelType.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (label in labelArray) {
                            if (labelFilters?.contains(label) == true && visible) {
                                labelAlarms.add(info)
                                break
                            }
                        }
                        continue
                    }
                    // A single label matches when it is selected or when "ALL" is selected. The
                    // tab visibility must still hold.
                    if (labelFilters?.contains(labelType) == true || labelFilters?.contains("ALL") == true) {
                        if (visible) {
                            LoggerProvider.getLogger().d("110664----",
                                "filterMessageList info:" + info.getTitle() + "  " + info.getRecordId())
                            labelAlarms.add(info)
                        }
                    }
                    continue
                }
                // This path is the same as the one above, but uses isMatchingTab, so the AI tab
                // needs only an AI tag.
                val matched = isMatchingTab(info)
                val labelType = info.getLabelType() ?: continue
                if (labelType.contains(",")) {
                    val labelArray = labelType.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (label in labelArray) {
                        if (labelFilters?.contains(label) == true && matched) {
                            LoggerProvider.getLogger().d("110664----",
                                "filterMessageList info:" + info.getTitle() + "  " + info.getRecordId())
                            labelAlarms.add(info)
                            break
                        }
                    }
                    continue
                }
                if (labelFilters?.contains(labelType) == true || labelFilters?.contains("ALL") == true) {
                    if (matched) {
                        LoggerProvider.getLogger().d("110664----",
                            "filterMessageList info:" + info.getTitle() + "  " + info.getRecordId())
                        labelAlarms.add(info)
                    }
                }
            }
            return filterByViewIndex(labelAlarms)
        }
        // With the AI-all-label config and no label filter, only the AI list is folded. The risk
        // list is not.
        if (MediaProviderLocator.getConfig().isAiAllLabelEnabled()) {
            if (MessageUtils.isAiTab(filterType)) {
                val aiAlarms = ArrayList<UniAlarmMessageInfo>()
                alarmMessages.forEach {
                    if (!TextUtils.isEmpty(it.getAiTag()) && it.getSecurityRiskLevel() <= 0 && it.getSceneEventLev().isNullOrEmpty()) {
                        aiAlarms.add(it)
                    }
                }
                var result: List<UniAlarmMessageInfo> = aiAlarms
                if (isSupportsMessageType()) {
                    result = mediaMessage.getFoldParser().parse(result)!!
                }
                return filterByViewIndex(result)
            } else if (MessageUtils.isRiskTab(filterType)) {
                val beforeAlarms = ArrayList<UniAlarmMessageInfo>()
                alarmMessages.forEach {
                    if (it.getSecurityRiskLevel() > 0 || !TextUtils.isEmpty(it.getSceneEventLev())) {
                        beforeAlarms.add(it)
                    }
                }
                return filterByViewIndex(beforeAlarms)
            } else {
                return filterByViewIndex(alarmMessages)
            }
        }
        // Without the config, the AI tab needs only an AI tag, and the risk tab needs only a risk
        // level above 0.
        if (isAlarmTab()) {
            val newLabelAlarms = ArrayList<UniAlarmMessageInfo>()
            alarmMessages.forEach {
                if (!TextUtils.isEmpty(it.getAiTag())) {
                    newLabelAlarms.add(it)
                }
            }
            var result: List<UniAlarmMessageInfo> = newLabelAlarms
            if (isSupportsMessageType()) {
                result = mediaMessage.getFoldParser().parse(result)!!
            }
            return filterByViewIndex(result)
        } else if (isBeforeTab()) {
            val beforeLabelAlarms = ArrayList<UniAlarmMessageInfo>()
            alarmMessages.forEach {
                if (it.getSecurityRiskLevel() > 0) {
                    beforeLabelAlarms.add(it)
                }
            }
            return filterByViewIndex(beforeLabelAlarms)
        } else {
            return filterByViewIndex(alarmMessages)
        }
    }

    /**
     * The action runs at once on the calling thread, and only while the view reference still holds
     * a view. Otherwise it is skipped.
     */
    private fun notifyView(action: MessageView.() -> Unit) {
        val view = getViewRef()?.get() ?: return
        action(view)
    }

    private fun dismissProgress() {
        notifyView { hideLoading() }
    }

    private fun showProgress() {
        notifyView { showProgressDialog(R.layout.base_mobile_common_progressdialog_layout) }
    }

    /**
     * A push counts when its device matches the current device and either the device is multi-view
     * or its child id equals the current channel id. Parse errors are caught and printed.
     */
    override fun handlePushMessage(pushContent: String, listener: PlayMessagePlugin.MessageEventListener?, code: String) {
        try {
            val messageInfo = JsonUtils.fromJson(pushContent, UniAlarmMessageInfo::class.java) as UniAlarmMessageInfo?
            if (TextUtils.equals(messageInfo?.getDeviceId(), currentDeviceId)
                && (BasicDeviceHelper.isMultiViewDevice(messageInfo?.getProductId(), getDeviceId())
                        || TextUtils.equals(messageInfo?.getChildId(), currentChannelId))
            ) {
                // For example, three matching pushes within 3 s show the tip with 1, 2 and 3. Each
                // push removes the pending hide message, so the tip hides 3 s after the third
                // push.
                currentIndex++
                notifyView { showNewMessageTip(currentIndex, code) }
                // Hide the new message tip 3 s after the last push
                messageHandler.removeMessages(100)
                messageHandler.sendEmptyMessageDelayed(100, 3000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the presenter, so the
     * hide runs on that thread.
     */
    private class MessageHandler(presenter: MessagePresenter) : Handler() {
        /**
         * The weak reference lets the presenter be collected while a delayed message is still
         * queued. In that case the message does nothing.
         */
        private val presenterRef: WeakReference<MessagePresenter> = WeakReference(presenter)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 100, the hide-tip message posted by handlePushMessage, is handled.
            if (msg.what == 100) {
                val presenter = presenterRef.get()
                presenter?.notifyView {
                    hideNewMessageTip()
                }
            }
        }
    }

    /**
     * Must run before any query, because the query methods and the getters read the fields set
     * here. It does not clear the loaded messages, label filters or view indexes.
     */
    fun initChannel(channel: DeviceChannel, selectedDate: Date?, filterType: String) {
        this.channelKey = channel.getUniqueKey()
        this.currentChannel = channel
        this.currentDeviceId = channel.getDeviceId()
        // The channel index is stored as text and converted back with toInt wherever an Int is
        // needed.
        this.currentChannelId = channel.getChannelIndex().toString()
        this.currentProductId = channel.getProductId()
        this.currentChannelName = channel.getChannelName().orEmpty()
        this.currentIndex = 0
        this.singleChannel = channel.getChannelType() == 0
        // The start and end strings are read at the positions given by MessageHelper.startIndex
        // and MessageHelper.endIndex.
        val times = MessageHelper.getDayRange(selectedDate)
        this.dateStart = times[MessageHelper.startIndex()]
        this.dateEnd = times[MessageHelper.endIndex()]
        this.filterType = filterType
    }

    companion object {
        /**
         * Opens message playback for the message through the router, on the top activity, using
         * the channel key.
         */
        fun openAlarmDetail(alarmMessageInfo: UniAlarmMessageInfo, mediaChannel: DeviceChannel) {
            val bundle = Bundle()
            bundle.putSerializable("MESSAGE_INFO", alarmMessageInfo)
            bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true)
            bundle.putBoolean("is_message_switch_support", true)
            MessagePlayRouter.getInstance().openMessagePlay(ActivityStack.last(), mediaChannel.getChannelKey(), alarmMessageInfo)
        }
    }
}
