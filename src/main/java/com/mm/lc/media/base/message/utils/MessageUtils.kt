/*
 * Gathers the message pages' helpers in the companion object MessageUtilsHelper: checks on a
 * DeviceChannel's permissions, storage and value-added rights, mappings between tab types and
 * table names, searches through folded message lists, text and date formatting, analytics reports,
 * and navigation to other modules. Network work goes through getMessageService, which resolves the
 * message provider from the router on each call. The nested callback classes turn its replies into
 * toasts, loading-dialog dismissal, and an onSuccess action that runs only when the server answers
 * true. The rights checks build on each other: hasAiSearchRights needs both the descriptive-alert
 * and video-search rights, while hasAiSearchEntitlement accepts any one of four grants. The
 * companion keeps no data fields, so every result comes from caches, preferences and the user
 * session read at call time.
 */
package com.mm.lc.media.base.message.utils

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import functions.Action
import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.api.AppApi
import utils.ActivityStack
import appcontext.AppContextHolder
import app.http.MessageFailureInterceptor
import app.channel.cache.ChannelCache
import com.alibaba.fastjson.JSONObject
import com.android.lc.app.api.entity.GoHomeParam
import com.google.gson.Gson
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule
import app.message.api.MessageProvider as IMessage
import com.lc.message.bean.RecommendDetect
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.utils.MediaChannelUtils
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.api.GetDeviceAiSearchBoxVasInletInfoResponse
import com.mm.lc.media.base.message.bean.MsgJumpParam
import com.mm.lc.media.base.message.bean.PersonMarkEditParam
import com.mm.lc.media.base.message.report.MessageAIScreenClickReport
import com.mm.lc.media.base.message.report.MessageAIScreenViewReport
import com.mm.lc.media.base.message.report.MessageAISearchClickReport
import com.mm.lc.media.base.message.report.MessageAISearchContentReport
import com.mm.lc.media.base.message.report.MessageNoCloudSdcardReport
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.vasapi.enums.VasRightName
import dateutil.DateUtils
import messagedb.MessageDatabase
import dialog.BottomCommonDialogBuilder
import dialog.showBottomCommonDialog
import errors.ErrorMessages
import event.EventMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import loading.LoadingDialogHelper
import loading.LoadingDialogHelper as ProgressDialogUtils
import app.log.impl.MessageKeys
import app.media.DeviceChannel
import navigation.ChannelNavigator
import org.greenrobot.eventbus.EventBus
import app.popup2.PagePopController
import reactnative.ReactBridge
import router.Router
import app.host.UserSession
import storage.PreferenceStore
import toast.ToastUtils
import url.SkipUrlType
import ui.ViewUtils

/**
 * Has no instance members of its own; callers use the companion and the nested callback classes.
 */
class MessageUtils {

    /**
     * The helper property returns this same object, so MessageUtils.helper and the named companion
     * refer to one instance.
     */
    companion object MessageUtilsHelper {

        /** The helper itself, as callers reach it by this name. */
        val helper: MessageUtilsHelper
            get() = this

        /** 通道的设备录像只能按时间播放（SDplayByTime），报警录像不按文件播放 */
        fun requiresTimePlayback(channel: app.media.MediaChannel?): Boolean =
            MediaChannelUtils.hasFlagProperty(channel, "SDplayByTime", null)

        // 是否是C类跳转链接
        fun isSkipUrlTypeC(skipUrl: String?): Boolean {
            // The nullable URL is passed to SkipUrlType unchanged, so how a null compares is
            // decided there.
            return SkipUrlType.TYPE_C.equal(skipUrl)
        }

        // 是否是A类跳转链接
        fun isSkipUrlTypeA(skipUrl: String?): Boolean {
            // Same comparison as the C check, against TYPE_A.
            return SkipUrlType.TYPE_A.equal(skipUrl)
        }

        // 读取当前用户的云空间策略记录
        fun isCloudSpaceStrategyEnabled(): Boolean {
            // The key includes the user id, so a record stored for one account does not count for
            // another; only the key's presence is checked, never its stored value.
            val userId = UserSession.getInstance().userId
            return PreferenceStore.of(AppContextHolder.getAppContext())
                .contains("cloudSpaceStrategy-$userId")
        }

        fun isAiMsgTab(type: String): Boolean {
            // Compares with the AI tab type that MessageTabLayoutGroup reports at call time.
            return type == MessageTabLayoutGroup.getAiMsgType()
        }

        /**
         * Returns exactly what isAiMsgTab returns.
         */
        fun isAiTab(type: String): Boolean = isAiMsgTab(type)

        /** The channel's related device keeps records for its alarms (it is on and online, with storage). */
        fun isRelatedDeviceChannel(mediaChannel: DeviceChannel?): Boolean = hasStorageCapability(mediaChannel)

        /**
         * Gives the same labels as extractSearchLabels, including its two default prompts when the
         * response has none.
         */
        fun getAlertText(response: GetDeviceAiSearchBoxVasInletInfoResponse?): Array<String> = extractSearchLabels(response)

        fun isRiskTab(type: String): Boolean {
            // Compares with the risk tab type that MessageTabLayoutGroup reports at call time.
            return type == MessageTabLayoutGroup.getRiskType()
        }

        //有标签并且有image 才展示去配置标签按钮
        fun hasAiTagWithPictures(message: UniAlarmMessageInfo?): Boolean {
            // True only when the message exists, its aiTag is non-empty and its picture array has
            // at least one entry; a null message makes every part fail, so the result is false.
            return !(TextUtils.isEmpty(message?.aiTag) || (message?.aiTag.takeIf { message != null }?.length
                ?: 0) <= 0) && !(message?.picurlArray.takeIf { message != null }.isNullOrEmpty())
        }

        /**
         * 判断设备是否属于用户并且具有权限
         * **/
        fun canManageFamilyAdmin(lcMediaChannel: DeviceChannel?): Boolean {
            // A channel with hasAuth always gives false; otherwise it qualifies if it is unshared
            // or its sharing rules grant familyAdminAuth. Example: shared without that permission
            // gives false, unshared gives true.
            if (lcMediaChannel == null) return false
            return if (lcMediaChannel.hasAuth()) {
                false
            } else {
                lcMediaChannel.rules.hasPermission("familyAdminAuth") ||
                        !lcMediaChannel.rules.isShared()
            }
        }

        /** 通道可查询消息：缓存中有此通道 */
        fun isChannelAvailable(channel: DeviceChannel?): Boolean = channel != null

        // 判断是否具有家管权限
        fun hasFamilyAdminPermission(mediaChannel: DeviceChannel?): Boolean {
            // Unlike canManageFamilyAdmin, hasAuth is not consulted: an unshared channel always
            // passes, and a shared one passes only with familyAdminAuth.
            if (mediaChannel == null) return false
            return if (!mediaChannel.rules.isShared()) {
                true
            } else {
                mediaChannel.rules.hasPermission("familyAdminAuth")
            }
        }

        // 判断是否是承租设备
        fun isFamilyRestrictedDevice(lcMediaChannel: DeviceChannel?): Boolean {
            // True only for a channel that lacks hasAuth, lacks familyAdminAuth and is not shared;
            // any one of those conditions turns it false. A true result here therefore also means
            // canManageFamilyAdmin is true.
            if (lcMediaChannel == null) return false
            return if (lcMediaChannel.hasAuth()) {
                false
            } else {
                if (lcMediaChannel.rules.hasPermission("familyAdminAuth")) {
                    false
                } else {
                    !lcMediaChannel.rules.isShared()
                }
            }
        }

        /** 打开通道的实况页（消息页上点“为什么没有消息”时） */
        fun openChannelPage(fragment: Fragment?, mediaChannel: DeviceChannel?) {
            // Needs an attached fragment and a channel. The media aggregation provider is looked
            // up with a safe call, so if it is absent nothing plays.
            if (fragment?.activity == null || mediaChannel == null) return
            app.mediaprovider.MediaProviders.getMediaAggProvider()?.playChannel(mediaChannel.channelUuid, true)
        }

        // 设备在线且具备存储能力
        fun hasStorageCapability(mediaChannel: DeviceChannel?): Boolean {
            // The device must report a status with the connect state on and be online before any
            // storage flag is read; a missing status counts as not qualifying.
            if (mediaChannel?.deviceStatus == null
                || mediaChannel.deviceStatus?.isConnectStateOn != true
                || mediaChannel.deviceStatus?.isOnline != true
            ) {
                return false
            }
            // Any one of the four storage properties carrying flag 4 is enough, and the checks
            // stop at the first match.
            return MediaChannelUtils.hasFlagProperty(mediaChannel, "std_multiStorageCaps", 4)
                    || MediaChannelUtils.hasFlagProperty(mediaChannel, "StorageCapacity", 4)
                    || MediaChannelUtils.hasFlagProperty(mediaChannel, "std_emmc_storage", 4)
                    || MediaChannelUtils.hasFlagProperty(mediaChannel, "std_hardDiskInfo", 4)
        }

        /** 通道有本地（SD 卡）录像能力（LocalRecord） */
        fun isLocalRecordSupported(mediaChannel: DeviceChannel?): Boolean =
            mediaChannel?.channelRefSet?.isLocalRecordSupported() == true

        //sd卡后缀或者多摄时是sd卡回放
        fun hasSdPlayback(mediaChannel: DeviceChannel?): Boolean {
            // True when the channel's reference set has SDplayByTime or its channel set is
            // multi-camera; a null channel or null sets give false.
            return mediaChannel?.channelRefSet?.hasProperty("SDplayByTime") == true
                    || mediaChannel?.channelSet?.isMultiCamera == true
        }

        // 是否支持 AI 洞察（消息页的 AI 标签）：通道有描述性告警权益（专业版 AI 搜索入口同样以 descriptiveAlert 判断）
        fun isSupportAiInsight(mediaChannel: DeviceChannel?): Boolean = hasDescriptiveAlertRight(mediaChannel)

        /**
         * Both rights are required, unlike hasAiSearchEntitlement; a null channel gives false
         * without any rights lookup.
         */
        fun hasAiSearchRights(mediaChannel: DeviceChannel?): Boolean {
            //是否有描述性告警权益且是否有视频搜索权益
            return mediaChannel?.run { hasDescriptiveAlertRight(this) && hasVideoSearchRight(this) }
                ?: false
        }

        //记录消息展示行为
        fun showMessageFilterGuide(popCenter: PagePopController, messages: MutableList<UniAlarmMessageInfo>) {
            MessageKeys.logger.info("Message filter and descriptive-alert guide dialog")
            // Counts the messages whose label is a human, face, body shape, person mark or
            // stranger kind. Both that count and the full list size are then fed to the popup
            // controller's counting rules under the message page.
            val classifyMsg: MutableList<UniAlarmMessageInfo> = arrayListOf()

            messages.forEach {
                val labelType = it.labelType
                // The label checks are joined with OR before a single add, so a message matching
                // several kinds is counted once.
                if (MessageBusUtils.isHumanLabel(labelType)
                    || MessageBusUtils.isHumanFaceLabel(labelType)
                    || MessageBusUtils.isHumanShapeLabel(labelType)
                    || MessageBusUtils.isPersonMarkLabel(labelType)
                    || MessageBusUtils.isStrangerLabel(labelType)) {
                    classifyMsg.add(it)
                }
            }
            // 分类消息数量
            popCenter.loadCountRule("BEHAVIOR_DISPLAY_MSG_HUMAN", "BEHAVIOR_PAGE_MSG", classifyMsg.size)
            // 全部消息数量
            popCenter.loadCountRule("BEHAVIOR_DISPLAY_MSG", "BEHAVIOR_PAGE_MSG", messages.size)
        }

        //是否是D类跳转链接
        fun isSkipUrlTypeD(skipUrl: String?): Boolean {
            // Same comparison as the A and C checks, against TYPE_D.
            return SkipUrlType.TYPE_D.equal(skipUrl)
        }

        //用户反馈推送类型[pushFilterFeedback]
        fun submitPushFilterFeedback(messageInfo: UniAlarmMessageInfo, submit: String, onSuccess: Action<Unit>) {
            // Sends the feedback with fixed type strings and an empty detect list.
            // PushFilterFeedbackCallback runs onSuccess only on a true reply, and on failure it
            // hides the loading dialog and shows an error toast.
            getMessageService().reportAlarmFeedback(
                messageInfo,
                "10",
                "pushFilterFeedback",
                submit,
                arrayListOf(),
                PushFilterFeedbackCallback(onSuccess)
            )
        }

        //点击安全播报按钮的埋点上报
        fun reportSafetyBriefingClick(serviceType: String) {
            // Each call builds a fresh report, stamped with the current time in milliseconds,
            // before it is sent.
            val report = MessageAIScreenClickReport()
            report.timestamp = System.currentTimeMillis()
            report.v_service_type = serviceType
            report.v_element_id = "v_safetybriefing_message"//固定的元素id
            report.report()
        }

        /** The safety briefing tapped on a message of the channel: reported with the user's service type. */
        fun reportSafetyBriefingClick(mediaChannel: app.media.MediaChannel?, messageInfo: UniAlarmMessageInfo) {
            // Reads the service type from ServiceTypeUtils at call time and sends the same report
            // as the string overload.
            reportSafetyBriefingClick(ServiceTypeUtils.getServiceType())
        }

        //AI screen view（visible）
        fun reportAiScreenView(
            serviceType: String,
            stay_time: Long,
            v_screen_name: String,
            pid: String,
            cid: String,
            isMulti: String,
            from: String = "",
            fromId: String = ""
        ) {
            // The entry source is always the fixed value Message_AIsearch, and cid fills the
            // channel-amount field.
            val report = MessageAIScreenViewReport()
            report.timestamp = System.currentTimeMillis()
            report.v_service_type = serviceType
            report.stay_time = stay_time
            report.v_screen_name = v_screen_name
            report.v_product_id = pid
            report.v_channel_amount = cid
            report.v_service_multicamera = isMulti//v_service_multicamera
            report.v_app_enter_from = "Message_AIsearch"
            report.report()
        }

        fun reportAiSearchClick(
            pid: String?,
            did: String?,
            cid: String?,
            previewMode: String?,
            content: String?
        ) {
            // The nullable values are copied as given: previewMode fills pro_std_mode and content
            // fills carry_content.
            val report = MessageAISearchClickReport()
            report.timestamp = System.currentTimeMillis()
            report.pid = pid
            report.did = did
            report.cid = cid
            report.pro_std_mode = previewMode
            report.carry_content = content
            report.report()
        }

        fun reportAiSearchContent(
            deviceId: String,
            value: String,
            result: String,
            from: String = "",
            fromId: String = ""
        ) {
            // The entry source is fixed to Message_AIsearch, while fromId goes through as the
            // entry id and deviceId fills the detect serial field.
            val report = MessageAISearchContentReport()
            report.timestamp = System.currentTimeMillis()
            report.v_ai_search_detect_sn = deviceId
            report.v_ai_search_detect_value = value
            report.v_ai_search_detect_result = result
            report.v_app_enter_from = "Message_AIsearch"//from 固定
            report.v_app_enter_from_id = fromId
            report.report()
        }


        fun reportNoCloudSdcard(
            event_id: String,
            pid: String,
            did: String,
            cid: String,
        ) {
            // The event id comes from the caller; the product, device and channel ids are sent as
            // given.
            val report = MessageNoCloudSdcardReport()
            report.timestamp = System.currentTimeMillis()
            report.event_id = event_id
            report.pid = pid
            report.did = did
            report.cid = cid
            report.report()
        }

        //用户反馈推送类型[recommendFeedback]
        fun submitMessageFeedback(
            messageInfo: UniAlarmMessageInfo,
            type: String,
            submit: String,
            detects: List<RecommendDetect>,
            feedbackReasonType: String,
            onSuccess: Action<Unit>
        ) {
            // Hands everything to updateAlarmRecommend. MessageFeedbackCallback shows an error
            // toast on failure and runs onSuccess only when the reply's data is true.
            getMessageService().updateAlarmRecommend(
                messageInfo,
                type,
                submit,
                detects,
                feedbackReasonType,
                MessageFeedbackCallback(onSuccess)
            )
        }

        /** The feedback on a message with no detect answered and no reason (the child list's feedback). */
        fun submitMessageFeedback(messageInfo: UniAlarmMessageInfo, type: String, onSuccess: Action<Unit>) {
            // Delegates to the six-argument overload, so the same callback and success rule apply.
            submitMessageFeedback(messageInfo, type, "", emptyList(), "", onSuccess)
        }

        fun bindLensName(
            llMessageCname: LinearLayout,
            tvMessageCname: TextView,
            mediaChannel: DeviceChannel?,
            messageInfo: UniAlarmMessageInfo
        ) {
            // The lens name is shown only for multi-camera channels that have a non-empty
            // lensName; a null channel hides it.
            val compileForLensName = mediaChannel?.channelSet?.isMultiCamera == true
                    && !TextUtils.isEmpty(messageInfo.lensName)
            ViewUtils.setVisible(llMessageCname, compileForLensName)
            ViewUtils.setVisible(tvMessageCname, compileForLensName)
            // The text is assigned in every case, so a reused view always carries this message's
            // lensName, possibly null, even while hidden.
            tvMessageCname.text = messageInfo.lensName
        }

        /** The channel cache's key for a channel: its UUID itself. */
        fun toChannelKey(uuid: String): String = uuid

        /** The listed message of the given id, or the folded one holding it among its children. */
        fun findAlarmById(messages: List<UniAlarmMessageInfo>, id: Long): UniAlarmMessageInfo? =
            messages.firstOrNull { it.id == id }
                ?: messages.firstOrNull { main -> main.childMessages?.any { it.id == id } == true }

        /**
         * Puts the count into the localized template, then bolds and colours the first place the
         * count's digits appear in the resulting text.
         */
        fun setDuplicateCountText(count: Int, tv: TextView) {
            // 设置 TextView 的内容
            val text = String.format(
                tv.resources.getString(R.string.play_events_duplicate_messages),
                count.toString()
            )
            val spannableString = SpannableString(text)

// 查找数量的起始位置和结束位置并加粗颜色处理
            val start: Int = text.indexOf(count.toString())
            // end spans as many characters as the count has digits. Example: count 12, first found
            // at index 5, gives start 5 and end 7.
            val end: Int = start + count.toString().length

// 设置加粗
            val boldSpan = StyleSpan(Typeface.BOLD)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either
            // edge of the range.
            spannableString.setSpan(
                boldSpan,
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )  // 加粗数量

// 设置颜色
            val colorSpan = ForegroundColorSpan(tv.resources.getColor(R.color.c10))
            // A separate span object is used for the colour because setting the same span object
            // again on a Spannable moves it instead of adding a second style.
            spannableString.setSpan(
                colorSpan,
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )  // 设置颜色

// 将处理后的文本设置到 TextView
            tv.text = spannableString
        }

        /**
         * Does nothing when the fragment is null or detached; otherwise buildFilterBottomDialog
         * configures the dialog inside the builder lambda.
         */
        fun showCommonDialogForFragment(fragment: Fragment?, mediaChannel: DeviceChannel?) {
            fragment?.activity?.let { activity ->
                activity.showBottomCommonDialog {
                    buildFilterBottomDialog(activity, mediaChannel, this)
                }
            }
        }

        private fun buildFilterBottomDialog(
            activity: FragmentActivity,
            mediaChannel: DeviceChannel?,
            builder: BottomCommonDialogBuilder
        ) {
            // Falls back to an empty title if the string lookup gives null.
            builder.setTitle(activity.getString(R.string.live_no_recording_title2) ?: "")
            // hasCalreRio is true for a missing channel, a null cloudStorage, or any value other
            // than 0 and 3. Only for 0 or 3 does it depend on whether the media config lists
            // intelligentCloudStorage. Example: cloudStorage 3 with no such vas entry gives false.
            val hasCalreRio: Boolean = when (mediaChannel?.cloudStorage) {
                null -> true
                0, 3 -> {
                    // cloudStorage == 0 或 == 3
                    hasIntelligentCloudStorage(mediaChannel?.mediaConfig)
                }

                else -> {
                    true
                }
            }
            // The content text is built by the provider when the dialog asks for it, so it
            // reflects hasCalreRio as computed when the builder ran.
            builder.setContentProvider {
                buildFilterDialogText(hasCalreRio, mediaChannel, it)
            }
            builder.setCancelable(true)
        }

        private fun buildFilterDialogText(
            hasCalreRio: Boolean,
            mediaChannel: DeviceChannel?,
            dialog: BottomCommonDialog
        ): CharSequence {
            // Passes true as the formatter's second argument in every case.
            return MessageLabelFormatter.formatNoRecordingTip(hasCalreRio, true, mediaChannel)
        }

        fun requestRecordAction(deviceId: String, channelId: String, recordId: Long) {
            // Asks the message service to delete the device alarms for this record.
            // AiFeedbackToastCallback shows a success toast or the error text for the response
            // code.
            getMessageService().deleteDeviceAlarms(
                deviceId,
                channelId,
                recordId,
                AiFeedbackToastCallback()
            )
        }

        //发送关闭消息悬浮窗的指令
        fun sendCloseAgentView(
            mediaChannel: DeviceChannel?
        ) {
            // Only cloud-smart-search channels get the command. It is a JSON object with action
            // CloseMsgAgentView, written as text under the React Native storage key NATIVE_NOTICE.
            if (mediaChannel != null
                && MediaChannelUtils.isCloudSmartSearch(mediaChannel)
            ) {
                val agentMessage = JSONObject()
                agentMessage["action"] = "CloseMsgAgentView"
                ReactBridge.putStorageValue("NATIVE_NOTICE", agentMessage.toJSONString())
            }
        }

        //yyyyMMdd'T'HHmmss
        fun formatTimestampCompact(timestamp: Long): String {
            // A new formatter is made per call, so no SimpleDateFormat instance is shared across
            // threads. Locale.ENGLISH keeps the digits ASCII whatever the device locale. Example:
            // 2:05:09 PM local time formats as eight date digits, a literal T, and 140509.
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getDefault() // 设置为系统默认时区
            return dateFormat.format(Date(timestamp))
        }

        /**
         * Looks up the msgSaveDays30 value-added right by the channel's product, device and
         * channel ids; a null channel gives false.
         */
        private fun hasMsgSaveDays30Right(mediaChannel: DeviceChannel?): Boolean {
            return mediaChannel?.run {
                ChannelNavigator.getInstance().hasVasRight(
                    productId,
                    deviceId,
                    channelId,
                    VasRightName.msgSaveDays30
                )
            } ?: false
        }

        /**
         * Any one of four grants passes, checked in this order: the 30-day message right, an
         * intelligentCloudStorage config keeping records more than 7 days, the descriptive-alert
         * right, or a storageStrategy right above 7 days. Example: recordSaveDays 7 alone fails
         * and 15 alone passes; without such a config getRecordSaveDays gives -1, which fails.
         */
        fun hasAiSearchEntitlement(mediaChannel: DeviceChannel?): Boolean {
            return hasMsgSaveDays30Right(mediaChannel)
                    || getRecordSaveDays(mediaChannel?.mediaConfig) > 7
                    || hasDescriptiveAlertRight(mediaChannel)
                    || hasStorageStrategyRight(mediaChannel)
        }

        /**
         * Same lookup as hasMsgSaveDays30Right, but for the videoSearch right.
         */
        private fun hasVideoSearchRight(mediaChannel: DeviceChannel?): Boolean {
            return mediaChannel?.run {
                ChannelNavigator.getInstance().hasVasRight(
                    productId,
                    deviceId,
                    channelId,
                    VasRightName.videoSearch
                )
            } ?: false
        }

        /**
         * Null or any unknown value falls to TABLE_ALL. For the three known values this is the
         * reverse of toTabType.
         */
        fun toTableName(table: String?): String {
            return if (TextUtils.equals(table, "onlyAi")) {
                "TABLE_AI_MSG"
            } else if (TextUtils.equals(table, "securityRisk")) {
                "TABLE_AI_RISK"
            } else {
                "TABLE_ALL"
            }
        }

        /**
         *  表 TABLE_AI_MSG ->"TabType": "onlyAi"
         *  表 TABLE_AI_RISK ->"TabType": "securityRisk"
         *  表 TABLE_ALL ->"TabType": "all"
         */
        fun toTabType(tabType: String?): String {
            // Null or unknown input maps to all. So toTabType(toTableName(x)) gives back onlyAi
            // and securityRisk unchanged, and all for everything else.
            return if (TextUtils.equals(tabType, "TABLE_AI_MSG")) {
                "onlyAi"
            } else if (TextUtils.equals(tabType, "TABLE_AI_RISK")) {
                "securityRisk"
            } else {
                "all"
            }
        }

        // 在 mainMessageList 中查找包含 targetMessageId 的主消息或其子消息
        fun findMessageByIdOrChild(
            mainMessageList: List<UniAlarmMessageInfo>,
            targetMessageId: Long
        ): UniAlarmMessageInfo? {
            // Checks each main message, then its children, before moving on, so the first main
            // message in list order that is or holds the target is returned. findAlarmById scans
            // all main ids before any children, so the two can differ when an id appears both as a
            // child of an earlier message and as a later main message.
            for (i in mainMessageList.indices) {
                val mainMessage = mainMessageList[i]

                // 如果主消息的 id 匹配，直接返回该消息
                if (mainMessage.id == targetMessageId) {
                    return mainMessage
                }

                // 如果主消息有子消息，遍历子消息列表
                val childMessages = mainMessage.childMessages
                if (!childMessages.isNullOrEmpty()) {
                    for (j in childMessages.indices) {
                        val childMessage = childMessages[j]
                        if (childMessage.id == targetMessageId) {
                            return mainMessage  // 找到子消息，返回父消息
                        }
                    }
                }
            }
            return null  // 如果未找到匹配的消息，返回null
        }

        /**
         * Turns a comma-separated index string such as "0","2" into the matching picture URLs.
         * Quotes are stripped, blanks dropped, and indexes that are not integers or fall outside
         * picArray are skipped. Example: '0, 5,x,2' with three pictures gives pictures 0 and 2.
         * The result is null for blank input, an empty picArray, or when no index survives, and is
         * never an empty list.
         */
        fun parsePicIndexes(indexStr: String?, picArray: MutableList<String>): List<String>? {
            val trimmed = indexStr?.trim()
            return if (trimmed.isNullOrEmpty() || picArray.isEmpty()) null
            else {
                trimmed.replace("\"", "")
                    .split(",")
                    .map { idx -> idx.trim() }
                    .filter { it.isNotEmpty() }
                    .mapNotNull { idx ->
                        idx.toIntOrNull()?.takeIf { it >= 0 && it < picArray.size }
                            ?.let { picArray[it] }
                    }
                    .takeIf { it.isNotEmpty() }
                    ?.toList()
            }
        }

        fun buildMsgJumpUrl(
            rootAddr: String,
            date: Long,
            mediaChannel: DeviceChannel?,
            enterFrom: String = "",
            keyWord: String = ""
        ): String {
            // The fields are serialized by Gson, and the JSON text is appended directly after
            // rootAddr. multiView falls back to 1 when the channel or its set gives no count.
            val msgJumpParam = MsgJumpParam().apply {
                deviceId = mediaChannel?.deviceId
                productId = mediaChannel?.productId
                channelId = mediaChannel?.channelId.toString()
                time = date
                multiView = mediaChannel?.channelSet?.multiViewCount ?: 1
                this.enterFrom = enterFrom
                serviceType = ServiceTypeUtils.getServiceType()
                searchKey = keyWord
            }
            val jsonStr = Gson().toJson(msgJumpParam)
            return rootAddr + jsonStr
        }

        fun queryLatestChannelMessage(
            productId: String,
            deviceId: String,
            channelId: String
        ): UniAlarmMessageInfo? {
            // The query is bounded to the current local day from buildDayRange, so a latest
            // message from an earlier day is not returned.
            val timeRange = buildDayRange(Date())
            return MessageDatabase.getInstance().queryLatestMessage(
                UniChannelLatestMessageInfo.ChildType.Channel,
                productId,
                deviceId,
                channelId,
                timeRange[0],
                timeRange[1]
            )
        }

        fun getMessageService(): IMessage {
            // Resolves the provider through the router on every call. The cast throws if
            // navigation returns null or a different type.
            return Router.getInstance().build("/MessageModule/provider/MessageProvider")
                .navigation() as IMessage
        }

        /**
         * 规范化消息UUID
         * 用于处理多摄设备对应到主摄设备的UUID
         *
         * @param uuid 原始UUID
         * @return 规范化后的UUID
         */
        fun normalizeMessageUuid(uuid: String): String {
            var result = uuid
            MessageKeys.logger.info("getMessageUuid - uuid ---- $result")

            // 多摄根据关联通道获取到主摄的通道
            val channel = ChannelCache.getChannel(result)
            // Only a cached multi-camera channel is remapped, to its related channel whose
            // channelId is 0; if none has that id, the result becomes empty. A uuid missing from
            // the cache is returned unchanged.
            if (channel != null && channel.channelSet.isMultiCamera) {
                result = channel.relatedChannels.firstOrNull { it.channelId == 0 }?.channelUuid ?: ""
                MessageKeys.logger.info("getMessageUuid - uuid after normalize ---- $result")
            }

            return result
        }

        /**
         * 构建当天的时间范围（开始和结束时间）
         *
         * @param date 日期，为空时使用当前日期
         * @return 包含开始和结束时间的数组 [开始时间, 结束时间]
         */
        fun buildDayRange(date: Date?): Array<String> {
            // Uses the default time zone and locale calendar; a null date means now.
            val cal = Calendar.getInstance()
            if (date != null) {
                cal.time = date
            }

            // 设置为当天的零点
            cal.set(
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH],
                0,
                0,
                0
            )
            // The calendar's milliseconds are left as they were, but the formatted strings drop
            // them, so the range reads 00:00:00 to 23:59:59 of the same day.
            val startTime = cal.time

            // 设置为当天的23:59:59
            cal.set(
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH],
                23,
                59,
                59
            )
            val endTime = cal.time

            // Both ends are yyyy-MM-dd HH:mm:ss strings, the form queryLatestChannelMessage passes
            // to the database.
            return arrayOf(
                DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss")
            )
        }

        fun extractSearchLabels(response: GetDeviceAiSearchBoxVasInletInfoResponse?): Array<String> {
            // Null events and events without a label are dropped. If nothing is left, two
            // localized default search prompts are returned instead, so the array is never empty.
            val list = response?.scene?.simpleEvents?.filterNotNull()?.mapNotNull { event -> event.label }
                ?: emptyList()
            return if (!list.isEmpty()) {
                list.toTypedArray()
            } else {
                arrayOf(
                    AppContextHolder.getString(R.string.message_button_search_puppy),
                    AppContextHolder.getString(R.string.message_button_search_package)
                )
            }
        }

        /**
         * 获取选中位置的图片URL列表
         *
         * @param currentSelectImagePosition 当前选中的图片位置
         * @param message 消息对象
         * @return 选中图片的URL列表
         */
        fun getSelectedPicUrl(
            currentSelectImagePosition: Int,
            message: UniAlarmMessageInfo?
        ): List<String> {
            val list = mutableListOf<String>()
            // The position must lie inside the picture array, and a null message or array gives
            // size 0, so no position passes. An empty URL at that position is skipped, so the list
            // holds at most one URL.
            if (currentSelectImagePosition >= 0 && currentSelectImagePosition < (message?.picurlArray?.size
                    ?: 0)
            ) {
                message?.picurlArray?.get(currentSelectImagePosition)?.let {
                    if (!TextUtils.isEmpty(it)) {
                        list.add(it)
                    }
                }
            }
            return list
        }

        /** The picture at the selected page of an alarm, as the record its download is made from (id: message id and page). */
        fun getAlarmRecords(currentSelectImagePosition: Int, message: UniAlarmMessageInfo?): List<RecordInfo> =
            getSelectedPicUrl(currentSelectImagePosition, message).map { url ->
                RecordInfo().apply {
                    // The id joins the message id and the page. Example: message 42 at page 1
                    // gives 42_1.
                    id = "${message?.id}_$currentSelectImagePosition"
                    recordPath = url
                    startTime = message?.time ?: 0L
                    // Start and end are both the message time, or 0 when the message is null, so
                    // the record has zero length.
                    endTime = startTime
                }
            }

        /** A kept file may also go to the phone's gallery: always from Android 10, before it with the storage write permission. */
        fun isGalleryAllowed(): Boolean =
            android.os.Build.VERSION.SDK_INT >= 29 || androidx.core.content.ContextCompat.checkSelfPermission(
                AppContextHolder.getAppContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED

        // 跳转到家庭首页
        fun goToFamilyHome(mediaChannel: DeviceChannel?) {
            // A null channel does nothing. The family id of the cached device lite, null if the
            // device is not cached, is posted on EventBus before the main activity starts with a
            // GoHomeParam at index 0.
            if (mediaChannel != null) {
                val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(
                    -1L,
                    mediaChannel.productId,
                    mediaChannel.deviceId
                )
                EventBus.getDefault()
                    .post(EventMessage("family_selected_change_rn", deviceLite?.familyId))
                val param = GoHomeParam()
                param.index = 0
                val bundle = Bundle()
                bundle.putSerializable("param", param)
                AppApi.getInstance()
                    .startMainActivity(AppContextHolder.getAppContext(), bundle)
            }
        }

        fun openPersonMarkEdit(
            mediaChannel: DeviceChannel?,
            messageInfo: UniAlarmMessageInfo
        ) {
            if (mediaChannel == null) {
                MessageKeys.logger.error("mediaChannel is null")
                return
            }
            // Only the pictures listed in supportFeaturePicIndexs are offered, and nothing opens
            // if none of them resolve.
            val supportFeaturePicIndexs = messageInfo.supportFeaturePicIndexs
            val picurlArray = messageInfo.picurlArray
            val picUrls = parsePicIndexes(supportFeaturePicIndexs, picurlArray)
            if (picUrls.isNullOrEmpty()) {
                MessageKeys.logger.error("Addable body-shape image list is empty")
                return
            }
            // Without a top activity there is nowhere to show the loading dialog or start the
            // module, so the method returns quietly.
            val topActivity = ActivityStack.topActivity() ?: return
            val module = StartRNHomeModule<Any?>().apply {
                moduleKey = "AISelroNia"
                productId = "PersonMarkSelect"
                extendParam = PersonMarkEditParam(
                    mediaChannel.deviceId,
                    mediaChannel.productId,
                    mediaChannel.channelId.toString(),
                    messageInfo.id.toString(),
                    picUrls.map {
                        // Each URL is Base64-encoded with NO_WRAP, so the encoded text has no line
                        // breaks inside the parameter.
                        String(
                            Base64.encode(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP),
                            Charsets.UTF_8
                        )
                    },
                    "app_person",
                )
            }

            // The loading dialog is shown before the action starts; ProgressDismissCallback
            // dismisses it on both success and failure.
            ProgressDialogUtils.show(topActivity)
            ActionHelper.doAction(
                topActivity,
                module.url + "&bundleVersion=10.0.0.0",
                ProgressDismissCallback(topActivity)
            )
        }


        /**
         * On failure it shows the error text for the response code, then returns the interceptor's
         * own failure result.
         */
        class MessageFeedbackCallback(private val onSuccess: Action<Unit>) :
            MessageFailureInterceptor<Boolean>() {
            override fun onFailure(result: HttpResponse<*>): Boolean {
                ToastUtils.showError(ErrorMessages.getMessage(result.code(), AppContextHolder.getAppContext()))
                return super.onFailure(result)
            }

            override fun onSuccess(result: HttpResponse<Boolean>) {
                super.onSuccess(result)
                // Writing true == data treats a null or false reply as no success, so onSuccess
                // does not run.
                if (true == result.data()) {
                    onSuccess.invoke()
                }
            }
        }

        /**
         * Same as MessageFeedbackCallback, except that failure also hides the shared loading
         * dialog; success does not hide it.
         */
        class PushFilterFeedbackCallback(private val onSuccess: Action<Unit>) :
            MessageFailureInterceptor<Boolean>() {

            override fun onFailure(result: HttpResponse<*>): Boolean {
                LoadingDialogHelper.hide()
                ToastUtils.showError(ErrorMessages.getMessage(result.code(), AppContextHolder.getAppContext()))
                return super.onFailure(result)
            }

            override fun onSuccess(result: HttpResponse<Boolean>) {
                super.onSuccess(result)
                if (true == result.data()) {
                    onSuccess.invoke()
                }
            }
        }

        /**
         * Same lookup shape as the other right checks, for descriptiveAlert; isSupportAiInsight,
         * hasAiSearchRights and hasAiSearchEntitlement build on it.
         */
        fun hasDescriptiveAlertRight(mediaChannel: DeviceChannel?): Boolean {
            return mediaChannel?.run {
                ChannelNavigator.getInstance().hasVasRight(
                    productId,
                    deviceId,
                    channelId,
                    VasRightName.descriptiveAlert
                )
            } ?: false
        }

        fun hasStorageStrategyRight(mediaChannel: DeviceChannel?): Boolean {
            // Reads rights from the basic-info cache, not from ChannelNavigator. A right counts
            // only while its status is using or soonExpire, and then only a storageStrategy entry
            // marked currently supported whose value is above 7, returning at the first match.
            // Example: rightValue 30 passes, 7 fails, and a null or non-numeric value counts as 0.
            val basicChannel = BasicInfoCacheManager.getBasicChannel(
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                mediaChannel?.channelId.toString()
            )
            basicChannel?.vasRightsList?.let { rightsList ->
                rightsList.forEach {
                    if ("using".equals(it.vasCurrentStatus)
                        || "soonExpire".equals(it.vasCurrentStatus)
                    ) {
                        it.vasSupportRights?.let { supportRights ->
                            supportRights.forEach { supportRight ->
                                val intVal = try {
                                    supportRight.rightValue?.toInt()
                                } catch (e: Exception) {
                                    0
                                }
                                if ("storageStrategy".equals(supportRight.rightType)
                                    && "true".equals(supportRight.isCurrentSupport)
                                    && (intVal ?: 0) > 7
                                ) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            return false
        }

        fun hasIntelligentCloudStorage(mediaConfig: MediaConfig?): Boolean {
            // True if any vas entry has type intelligentCloudStorage; a null config or vas list
            // gives false.
            return mediaConfig?.vas?.any { it["type"] == "intelligentCloudStorage" } ?: false
        }

        fun getRecordSaveDays(mediaConfig: MediaConfig?): Int {
            // Reads recordSaveDays from the first intelligentCloudStorage entry, or -1 when the
            // config, the entry or the value is missing.
            return (mediaConfig?.vas?.find { it["type"] == "intelligentCloudStorage" }?.get("recordSaveDays"))?.toInt()
                ?: -1
        }

        fun hasMessagePushFilterRight(mediaChannel: DeviceChannel?): Boolean {
            // Checks the messagePushFilter right the same way as the other right lookups.
            return mediaChannel?.run {
                ChannelNavigator.getInstance().hasVasRight(
                    productId,
                    deviceId,
                    channelId,
                    VasRightName.messagePushFilter
                )
            } ?: false
        }

        fun isAiCloudStorageEnabled(): Boolean {
            // Needs both the session's feature switch 4 and the per-user cloud space record; the
            // switch is checked first, so the preference is read only when it is on.
            return UserSession.getInstance().isFeatureOn(4) &&
                    isCloudSpaceStrategyEnabled()
        }
    }

    /**
     * Dismisses the loading dialog on the given activity whatever the outcome, pairing with the
     * show call in openPersonMarkEdit; it keeps a reference to that activity until the callback is
     * released.
     */
    class ProgressDismissCallback(private val activity: Activity) : Callback<Any?> {
        override fun onFail(code: String?, msg: String?) {
            ProgressDialogUtils.dismiss(activity)
        }

        override fun onSuccess(result: Any?) {
            ProgressDialogUtils.dismiss(activity)
        }
    }

    /**
     * Used by requestRecordAction. Success always shows the AI video feedback toast, whatever the
     * reply body holds.
     */
    class AiFeedbackToastCallback : MessageFailureInterceptor<Any>() {
        override fun onFailure(result: HttpResponse<*>): Boolean {
            ToastUtils.showError(ErrorMessages.getMessage(result.code(), AppContextHolder.getAppContext()))
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<Any>) {
            super.onSuccess(result)
            ToastUtils.showToast(R.string.play_ai_video_feedback_suc_toast)
        }
    }
}
