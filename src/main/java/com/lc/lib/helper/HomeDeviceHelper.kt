/*
 * Collects the home page's device-card logic in one singleton object. It checks whether the list
 * has scrolled past its first cached device, and it opens device, channel, group-control, NVR and
 * alarm screens. Alarm clicks pass through app and firmware upgrade prompts first, and those
 * prompts use the confirm/cancel dialogs built here. Unread alarm lists come from a
 * caller-supplied map keyed "productId_deviceId[_childId]"; each message is checked against
 * MessageProvider's read state and the result is sorted newest first. Screens started through
 * ActionHelper show LoadingDialogHelper first and rely on the matching callback class to dismiss
 * it on either outcome. The object keeps no state of its own; everything comes from the
 * repositories, caches and preferences it reads.
 */
package com.lc.lib.helper

import app.host.AccountManager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import utils.ActivityStack
import appcontext.AppContextHolder

import app.host.AccountChecker
import app.host.AccountManager as Accounts
import appconfig.ConfigManager
import app.host.DeviceAddApiHolder
import logging.Logger
import app.host.ServiceHub
import app.host.UserSession

import client.ClientParams

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.AdvInfo
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShowedHomeDeviceInfo
import com.lc.lib.entity.api.DeviceCatalogInfoListApi
import com.lc.lib.entity.api.NvrSubDeviceListApi
import com.lc.lib.p_home.gatherlist.GatherListActivity
import com.mm.android.messagemodule.report.AndroidMessageClickReport
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt
import com.lc.lib.rn.dispatch.protocol.bean.StartRNMiddleModule
import com.lc.lib.template.ext.IContainer
import com.lc.lib.views.DeviceUpdateAlertDialog
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniChannelLatestMessageInfo
import com.lc.message.bean.UniMessageInfo

import dialog.CommonDialogBuilder
import commondialog.dialogButton
import commondialog.showCommonDialog

import control.ILoadingControl
import device.api.DeviceHomeRepository
import uicontract.DialogResult
import events.ActionEvent
import app.home.HomeDeviceRepository
import loading.LoadingDialogHelper
import app.message.api.MessageProvider
import messagecenter.MessageCenterServices

import org.greenrobot.eventbus.EventBus

import playback2.PlaybackNavigator
import storage.LocalCache
import storage.PreferenceStore
import sweeper.SweeperRouter
import dateutil.DateUtils
import toast.ToastUtils

import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.min

object HomeDeviceHelper {

    /** The cards reach the helper as HomeDeviceHelper.instance too. */
    val instance: HomeDeviceHelper
        get() = this

    /**
     * Posts "change_device_not_top_action" when the first visible adapter position lies after the
     * card of the first cached device, and "recover_main_tab_icon_action" otherwise. Nothing is
     * posted in lite mode, when the cache is empty, or when no visible position can be found.
     * Example: with the head card at index 2 and first visible position 5, the list counts as
     * scrolled past the top.
     */
    fun checkDeviceTopVisibility(groupId: Long, mDataRCV: RecyclerView?) {
        if (!AccountManager.getInstance().isLiteMode()) {
            // Without a current family the lookup still runs, with an empty family id.
            val familyId = Accounts.getInstance().getCurrentFamily()?.familyId ?: ""
            val listFromCache = HomeDeviceRepository.getHomeDeviceListFromCache(groupId, familyId)
            val headInfo: HomeDeviceInfo? = if (listFromCache.isEmpty()) null else listFromCache[0]
            headInfo?.let { head ->
                var headIndex = 0
                (mDataRCV?.adapter as? HomeListItemAdapter)?.getItems()?.let { data ->
                    var index = 0
                    // Walks all adapter items with a running index. Only IContainer items can
                    // match, and when several share the head's product and device id the last one
                    // wins. No match leaves headIndex at 0.
                    for (d in data) {
                        if (d is IContainer) {
                            if (d.deviceId == head.deviceId && d.productId == head.productId) {
                                headIndex = index
                            }
                        }
                        index++
                    }
                }
                // Despite its name this holds the first visible position. -1 means unknown, which
                // also covers a null RecyclerView or a layout manager of another type.
                var lastVisibleItem: Int = -1
                val layoutManager = mDataRCV?.layoutManager
                when (layoutManager) {
                    is LinearLayoutManager -> {
                        lastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    }
                    is StaggeredGridLayoutManager -> {
                        // Each span of a staggered grid reports its own first visible position, or
                        // -1 when the span is empty, and the smallest real one is kept. Spans [5,
                        // -1, 3] give 3; if every span reports -1 the value stays -1.
                        val lastPositions = layoutManager.findFirstVisibleItemPositions(null)
                        var result = Int.MAX_VALUE
                        for (i in lastPositions) {
                            if (i != -1) {
                                result = min(result, i)
                            }
                        }
                        lastVisibleItem = if (result == Int.MAX_VALUE) -1 else result
                    }
                }
                // Without a visible position the head's place cannot be judged, so no event is
                // posted and the tab icon keeps its previous state.
                if (lastVisibleItem == -1) return@let
                // Equal positions count as the top: a head at 0 with first visible 0 posts the
                // recover event.
                if (lastVisibleItem > headIndex) {
                    EventBus.getDefault().post(ActionEvent("change_device_not_top_action"))
                } else {
                    EventBus.getDefault().post(ActionEvent("recover_main_tab_icon_action"))
                }
            }
        }
    }

    /**
     * 加载nvr子设备信息
     *
     */
    fun loadNvrSubDevices(deviceId: String, productId: String, groupId: Long, activity: Context?) {
        // The loading indicator is shown only when the context implements ILoadingControl;
        // NvrChannelListCallback hides it again on success and on failure.
        if (activity is ILoadingControl)
            activity.showLoading()
        DeviceHomeRepository().getNvrSubDeviceList(productId, deviceId, NvrChannelListCallback(activity))
    }

    /**
     * Turns an NVR's sub-device list into channel UUIDs and opens them together in multi-channel
     * playback.
     */
    class NvrChannelListCallback(private val context: Context?) : Callback<NvrSubDeviceListApi.Response> {
        override fun onSuccess(result: NvrSubDeviceListApi.Response?) {
            if (context is ILoadingControl)
                context.dismissLoading()
            // Authorised sub-devices are merged ahead of unauthorised ones. The UUID order
            // therefore follows that merged order and then each device's own channel order.
            val uuids = arrayListOf<String>()
            val devices = arrayListOf<HomeDeviceInfo>()
            result?.authList?.let {
                devices.addAll(it)
            }
            result?.unAuthList?.let {
                devices.addAll(it)
            }
            devices.forEach { device ->
                device.channelList?.forEach { channel ->
                    val uuid = BasicDeviceHelper.getChannelUUID(device.productId,
                            device.deviceId, channel.channelId, device.nvrDevInfo?.productId
                            ?: "", device.nvrDevInfo?.deviceId ?: "")
                    if (!uuid.isNullOrEmpty())
                        uuids.add(uuid)
                }
            }

            // An empty device list shows a toast and opens nothing. A non-empty list whose devices
            // carry no channels still reaches playback, with an empty UUID list.
            if (devices.isEmpty()) {
                ToastUtils.show(R.string.homepage_no_devices)
                return
            }
            // Playback needs an Activity. With any other context the loading is hidden but nothing
            // is opened.
            if (context is Activity) {
                PlaybackNavigator.getInstance().openMultiChannelPlayback(context, "", uuids, true)
            }
        }

        /**
         * Failure hides the loading the same way as success, then shows the server's message as
         * given.
         */
        override fun onFail(errorCode: String?, errorMsg: String?) {
            if (context is ILoadingControl)
                context.dismissLoading()
            ToastUtils.show(errorMsg)
        }
    }

    /** The small title binds its device view as onDeviceViewClick does. */
    fun bindDeviceView(activity: Activity, view: View?, deviceId: String) = onDeviceViewClick(activity, view, deviceId)

    fun onDeviceViewClick(activity: Activity, view: View?, deviceId: String) {
    }

    /**
     * Decides whether the firmware upgrade prompt is due for a device and channel. It is never due
     * for a null or "offline" device or one without upgradePopInfo. It is always due for a forced
     * upgrade or an interval of "0". Otherwise it is due only when more than the interval has
     * passed since the last recorded showing.
     */
    fun shouldShowUpgradeDialog(showedDeviceInfo: HomeDeviceInfo?, channelId: String?): Boolean {
        showedDeviceInfo?.let { device ->
            if ("offline" == device.status)
                return false
            device.upgradePopInfo?.let { upgradePopInfo ->
                if (upgradePopInfo.isForceUpgrade)
                    return true
                // An empty interval means the prompt is never shown on a timer.
                if (TextUtils.isEmpty(upgradePopInfo.upgradePopInterval))
                    return false
                if ("0" == upgradePopInfo.upgradePopInterval)
                    return true
                try {
                    // interval is given in hours
                    val upgradePopIntervalMS = upgradePopInfo.upgradePopInterval.toInt()
                        .times((60 * 60 * 1000L))
                    val tmpChannelId = channelId ?: ""
                    // The last showing is stored per product, device and channel. A missing entry
                    // reads as -1, so the elapsed time equals the whole current clock value and
                    // any ordinary interval is exceeded.
                    val deviceUpgradePopTime = PreferenceStore.getInstance(AppContextHolder.getContext())
                        .getLong(
                            "DEVICE_UPGRADE_DIALOG_TIME1_" + device.productId + "_" +
                                device.deviceId + "_" + tmpChannelId, -1L
                        )
                    val nowTime = System.currentTimeMillis()
                    val betweenShowGuideMessage = nowTime - deviceUpgradePopTime
                    // The comparison is strictly greater: with a 24-hour interval, a showing
                    // exactly 24 hours ago is not yet due.
                    if (betweenShowGuideMessage > upgradePopIntervalMS) {
                        return true
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    /**
     * Reads the stored flag "APP_IS_OLDER_MODEL", which is false when it was never written.
     */
    fun isOlderModel(): Boolean {
        return PreferenceStore.getInstance(AppContextHolder.getContext())
            .getBoolean("APP_IS_OLDER_MODEL", false)
    }

    /**
     * Shows a non-cancelable notice asking the user to update the app; confirming starts the
     * update through ConfigManager. A null activity shows nothing.
     */
    fun showUpdateAppDialog(activity: FragmentActivity?) {
        activity?.let { fa ->
            showCancelableDialog(fa, fa.getString(R.string.common_notice),
                fa.getString(R.string.common_homepage_device_update_app_version_tips),
                R.string.common_update_now_button, R.string.register_subcribe_newsletter_notnow, {
                    onUpdateConfirm(it)
                }, {
                    onUpdateCancel(it)
                }, false)
        }
    }

    private fun onUpdateConfirm(it: DialogResult) {
        ConfigManager.getInstance().startAppUpdate()
    }


    private fun onUpdateCancel(it: DialogResult) {
    }

    /**
     * Builds a single-button dialog marked cancelable. A null title is shown as empty text.
     */
    fun showCommonDialog(context: FragmentActivity, title: CharSequence?, content: CharSequence?,
        @StringRes mYesResId: Int, confirmListener: ((DialogResult) -> Unit)?) {
        showCommonDialog(context) {
            buildConfirmDialog(title, content, mYesResId, confirmListener, this)
        }
    }

    private fun buildConfirmDialog(title: CharSequence?, content: CharSequence?,
        @StringRes mYesResId: Int, confirmListener: ((DialogResult) -> Unit)?, it: CommonDialogBuilder) {
        it.cancelable(true)
        it.title(title ?: "")
        it.content(content)
        // The button label is resolved through the application context, not the hosting activity.
        it.buttons(dialogButton(AppContextHolder.getString(mYesResId)) {
            onConfirmClicked(confirmListener, it)
        })
    }

    /**
     * A null listener turns the click into a no-op here.
     */
    private fun onConfirmClicked(listener: ((DialogResult) -> Unit)?, dr: DialogResult) {
        listener?.invoke(dr)
    }

    /**
     * Builds a two-button dialog with the fixed "common_notice" title. The cancel listener may be
     * null; the confirm listener may not.
     */
    fun showConfirmCancelDialog(context: FragmentActivity, content: CharSequence?,
        @StringRes mYesResId: Int, @StringRes mNoResId: Int, confirmListener: (DialogResult) -> Unit,
        cancelListener: ((DialogResult) -> Unit)?) {
        showCommonDialog(context) {
            buildNoticeDialog(context, content, mNoResId, mYesResId, cancelListener, confirmListener, this)
        }
    }

    private fun buildNoticeDialog(context: FragmentActivity, content: CharSequence?,
        @StringRes mNoResId: Int, @StringRes mYesResId: Int,
        cancelListener: ((DialogResult) -> Unit)?, confirmListener: (DialogResult) -> Unit, it: CommonDialogBuilder) {
        it.cancelable(true)
        it.title(context.getString(R.string.common_notice))
        it.content(content)
        val cancel = dialogButton(AppContextHolder.getString(mNoResId)) {
            onNoticeCancel(cancelListener, it)
        }
        val confirm = dialogButton(AppContextHolder.getString(mYesResId)) {
            onNoticeConfirm(confirmListener, it)
        }
        // Buttons are passed cancel first and confirm second; buildCancelableDialog uses the same
        // order.
        it.buttons(cancel, confirm)
    }


    private fun onNoticeCancel(listener: ((DialogResult) -> Unit)?, dr: DialogResult) {
        listener?.invoke(dr)
    }

    private fun onNoticeConfirm(listener: (DialogResult) -> Unit, dr: DialogResult) {
        listener.invoke(dr)
    }

    /**
     * Works like showConfirmCancelDialog but takes a caller-chosen title and a cancelable flag
     * that defaults to true; showUpdateAppDialog passes false.
     */
    fun showCancelableDialog(context: FragmentActivity, title: CharSequence?, content: CharSequence?,
        @StringRes mYesResId: Int, @StringRes mNoResId: Int, confirmListener: (DialogResult) -> Unit,
        cancelListener: ((DialogResult) -> Unit)?, cancelable: Boolean = true) {
        showCommonDialog(context) {
            buildCancelableDialog(cancelable, title, content, mNoResId, mYesResId, cancelListener, confirmListener, this)
        }
    }

    private fun buildCancelableDialog(cancelable: Boolean, title: CharSequence?, content: CharSequence?,
        @StringRes mNoResId: Int, @StringRes mYesResId: Int,
        cancelListener: ((DialogResult) -> Unit)?,
        confirmListener: (DialogResult) -> Unit,
        it: CommonDialogBuilder) {
        // This builder honours the caller's flag, while the other two builders always set
        // cancelable to true.
        it.cancelable(cancelable)
        it.title(title ?: "")
        it.content(content)
        val cancel = dialogButton(AppContextHolder.getString(mNoResId)) {
            onCancelableCancel(cancelListener, it)
        }
        val confirm = dialogButton(AppContextHolder.getString(mYesResId)) {
            onCancelableConfirm(confirmListener, it)
        }
        it.buttons(cancel, confirm)
    }

    private fun onCancelableCancel(listener: ((DialogResult) -> Unit)?, dr: DialogResult) {
        listener?.invoke(dr)
    }

    private fun onCancelableConfirm(listener: (DialogResult) -> Unit, dr: DialogResult) {
        listener.invoke(dr)
    }

    /**
     * Returns the still-unread alarms stored under the exact key "productId_deviceId_channelId",
     * newest first. A null id appears as the text "null" inside the key.
     */
    fun getUnreadChannelAlarms(productId: String?, deviceId: String?, channelId: String?,
        unreadMsgMap: Map<String, List<UniAlarmMessageInfo>>): List<UniAlarmMessageInfo> {
        val msgList = mutableListOf<UniAlarmMessageInfo>()
        var tmpList: MutableList<UniAlarmMessageInfo>? = unreadMsgMap["${productId}_${deviceId}_${channelId}"]?.filter {
            // Each message is checked against MessageProvider's current record, not against its
            // own copy. A message with no record there is dropped, because a null readType never
            // equals Unread.
            MessageProvider.get().getAlarmById("Channel", it.id)?.readType == UniMessageInfo.ReadType.Unread
        }?.toMutableList()
        tmpList?.let {
            msgList.addAll(it)
        }
        // Sorting is skipped for zero or one message. For times 100, 300 and 200 the result is
        // 300, 200, 100.
        if (msgList.size > 1) {
            msgList.sortWith(ChannelAlarmTimeComparator())
        }
        return msgList
    }

    /**
     * Collects unread alarms for a whole device: the key "productId_deviceId" itself plus every
     * key that continues it with "_". For product p and device d this covers "p_d_0" and "p_d_1"
     * but not "p_d0". Entries from all matching keys are merged and then sorted newest first.
     */
    fun getUnreadProductAlarms(productId: String?, deviceId: String?,
        unreadMsgMap: Map<String, List<UniAlarmMessageInfo>>): List<UniAlarmMessageInfo> {
        val msgList = mutableListOf<UniAlarmMessageInfo>()
        unreadMsgMap.keys.forEach { key ->
            if (key == "${productId}_$deviceId" || key.startsWith("${productId}_${deviceId}_")) {
                val tmpList = unreadMsgMap[key]?.filter {
                    // Read state is looked up with the "Channel" type here too, so every key of
                    // the device is treated as a channel message.
                    MessageProvider.get().getAlarmById("Channel", it.id)?.readType == UniMessageInfo.ReadType.Unread
                }?.toMutableList()
                tmpList?.let {
                    msgList.addAll(it)
                }
            }
        }
        if (msgList.size > 1) {
            msgList.sortWith(ProductAlarmTimeComparator())
        }
        return msgList
    }

    /**
     * Works like getUnreadChannelAlarms, but the key ends in the access-point id and read state
     * comes from the "Ap" message records.
     */
    fun getUnreadApAlarms(productId: String?, deviceId: String?, apId: String?,
        unreadMsgMap: Map<String, List<UniAlarmMessageInfo>>): List<UniAlarmMessageInfo> {
        val msgList = mutableListOf<UniAlarmMessageInfo>()
        var tmpList: MutableList<UniAlarmMessageInfo>? = unreadMsgMap["${productId}_${deviceId}_${apId}"]?.filter {
            MessageProvider.get().getAlarmById("Ap", it.id)?.readType == UniMessageInfo.ReadType.Unread
        }?.toMutableList()
        tmpList?.let {
            msgList.addAll(it)
        }
        if (msgList.size > 1) {
            msgList.sortWith(ApAlarmTimeComparator())
        }
        return msgList
    }

    /**
     * Sorts by time, newest first, by comparing the second message's time with the first's.
     * ProductAlarmTimeComparator and ApAlarmTimeComparator do exactly the same.
     */
    private class ChannelAlarmTimeComparator : Comparator<UniAlarmMessageInfo> {
        override fun compare(m1: UniAlarmMessageInfo, m2: UniAlarmMessageInfo): Int {
            return compareValues(m2.time, m1.time)
        }

    }

    private class ProductAlarmTimeComparator : Comparator<UniAlarmMessageInfo> {
        override fun compare(m1: UniAlarmMessageInfo, m2: UniAlarmMessageInfo): Int {
            return compareValues(m2.time, m1.time)
        }

    }

    private class ApAlarmTimeComparator : Comparator<UniAlarmMessageInfo> {
        override fun compare(m1: UniAlarmMessageInfo, m2: UniAlarmMessageInfo): Int {
            return compareValues(m2.time, m1.time)
        }

    }

    /**
     * 处理报警消息点击事件
     *
     * @param checkDeviceUpdate 是否需要检查设备是否要升级
     */
    fun handleMessageClick(
        mDHDevice: HomeDeviceInfo?,
        mDHChannel: HomeChannelInfo?,
        messageInfo: UniAlarmMessageInfo,
        mActivity: Context?,
        mHolder: BaseViewHolder?,
        mAdapter: HomeListItemAdapter?,
        mGroupId: Long = -1,
        checkDeviceUpdate: Boolean? = true
    ): Boolean {
        // The app-version gate comes first. When the device demands a newer client and a
        // FragmentActivity is available, the update dialog is shown and the click is not handled;
        // other contexts skip this gate.
        mDHDevice?.let {
            if (it.clientUpgradeFlag == 1) {
                // APP版本需要升级
                if (mActivity is FragmentActivity) {
                    showUpdateAppDialog(mActivity)
                    return false
                }
            }
        }
        // While the firmware upgrade dialog is shown the method returns false. The dialog's
        // callback reruns this method with checkDeviceUpdate false, so the prompt is not raised
        // again and the click goes on to routing.
        if (checkDeviceUpdate == true) {
            val channelId = mDHChannel?.channelId ?: ""
            if (shouldShowUpgradeDialog(mDHDevice, channelId)) {
                if (mActivity is FragmentActivity && mDHDevice != null) {
                    DeviceUpdateAlertDialog.newInstance(mDHDevice)
                        .setChannelId(mDHChannel?.channelId ?: "")
                        .setCallback(SkipUpdateCheckListener(mDHDevice, mDHChannel, messageInfo, mActivity, mHolder, mAdapter, mGroupId))
                        .showDialog(mActivity, mDHDevice, mDHChannel?.channelId ?: "")
                    return false
                }
            }
        }
        // The click is reported only if the message is still unread. This must run before
        // markMessageRead below; with the two swapped, no report would ever be sent.
        val alarmInfo = MessageProvider.get().getAlarmById("Channel", messageInfo.id)
        if (alarmInfo != null && alarmInfo.readType == UniMessageInfo.ReadType.Unread) {
            AndroidMessageClickReport()
                .setPid(alarmInfo.productId)
                .setDid(alarmInfo.deviceId)
                .setRef(alarmInfo.ref)
                .setAlarmId(alarmInfo.id)
                .setTimestamp(System.currentTimeMillis())
                .report()
        }
        // Every click that passes the upgrade gates marks the message read, whether or not a
        // report was sent.
        MessageProvider.get().getChannelMessageHandler()
            .markMessageRead(UniChannelLatestMessageInfo.ChildType.Channel, messageInfo.id)

        // Messages flagged for linkage or mute go to the message center's handler instead of any
        // view. Without a context nothing is opened.
        if (messageInfo.hasLinkage() || messageInfo.hasMute()) {
            // 有取消联动标记和静音标记
            mActivity?.let {
                MessageCenterServices.getInstance().handleAlarmMessage(it, messageInfo)
            }
        } else {
            // For IoT alarm types, the battery-related types (compared ignoring case) go to
            // ActivityHelper.openElectricityAlarm. Other IoT types first get a display name built
            // from the current home device copy, then open pictures when viewAction is
            // "picturesView" and live view otherwise.
            if (ActivityHelper.isIotMessageType(messageInfo.alarmMessageType)) {
                if ("alkElec".equals(messageInfo.alarmMessageType, true)
                    || "litElec".equals(messageInfo.alarmMessageType, true)
                    || "fullOfElec".equals(messageInfo.alarmMessageType, true)
                    || "electricity".equals(messageInfo.alarmMessageType, true)) {
                    // 电量相关报警
                    ActivityHelper.openElectricityAlarm(mActivity as Activity, messageInfo)
                } else {
                    val showedDeviceInfo =
                        HomeDeviceRepository.getHomeDeviceCopy(messageInfo.productId, messageInfo.deviceId)
                    messageInfo.name =
                        ActivityHelper.getAlarmDisplayName(ActivityHelper.getAppContext(), showedDeviceInfo, false, messageInfo.name)
                    if ("picturesView" == messageInfo.viewAction)
                        ActivityHelper.openPictureView(messageInfo)
                    else
                        ActivityHelper.openLiveView(messageInfo)
                }
            } else if (HomeDeviceRepository.getChannelById(
                    messageInfo.productId,
                    messageInfo.deviceId,
                    messageInfo.childId
                ) == null || "picturesView" == messageInfo.viewAction || "detailsView" == messageInfo.viewAction
            ) {
                // 看图、看详情、找不到设备信息，直接打开报警详情
                ActivityHelper.openAlarmDetail(mActivity as Activity?, messageInfo, false)
            } else {
                // 打开直播
                ActivityHelper.openLiveView(messageInfo)
            }
        }
        // True means the click was routed; false comes only from the two upgrade gates above.
        return true
    }

    /**
     * Keeps the original click arguments so the alarm can still be routed after the user acts in
     * the upgrade dialog.
     */
    private class SkipUpdateCheckListener(
        private val deviceInfo: HomeDeviceInfo?,
        private val channelInfo: HomeChannelInfo?,
        private val messageInfo: UniAlarmMessageInfo,
        private val context: Context?,
        private val holder: BaseViewHolder?,
        private val adapter: HomeListItemAdapter?,
        private val groupId: Long
    ) : DeviceUpdateAlertDialog.UpdateDialogCallback {
        override fun onAction() {
            handleMessageClick(deviceInfo, channelInfo, messageInfo, context, holder, adapter, groupId, false)
        }

    }

    /**
     * Opens the alarm report module for one channel through ActionHelper, filling the URL with
     * String.format. With debugging off and outside lite mode it reads
     * "common/startModule?debug=false&unpack=true&moduleKey=LCMessageCenter&moduleName=AlarmReport&extendParam={...}".
     * The JSON is inserted exactly as Gson wrote it.
     */
    fun openAlarmReportModule(productId: String?, deviceId: String, channelId: String) {
        val moduleName = "AlarmReport"
        val moduleKey = if (AccountManager.getInstance().isLiteMode()) "MessageCenter" else "LCMessageCenter"
        val extendParamJson = JsonObject()
        extendParamJson.addProperty("productId", productId)
        extendParamJson.addProperty("deviceId", deviceId)
        extendParamJson.addProperty("channelId", channelId)
        extendParamJson.addProperty("enterFrom", "HomePageCard")
        val encodeExtendParam = Gson().toJson(extendParamJson)
        val rnParams = arrayOf(moduleKey, moduleName, encodeExtendParam)
        val unpack = true
        val isDebug = LocalCache.getBoolean("sp_rn_debug_enable", false)
        val linkRule = "common/startModule?debug=${isDebug}&unpack=${unpack}&moduleKey=%s&moduleName=%s&extendParam=%s"
        val url = String.format(linkRule, *rnParams)
        // The loading dialog goes on whichever activity is on top now. AlarmReportCallback
        // dismisses it on success and on failure.
        LoadingDialogHelper.show(ActivityStack.getTopActivity()!!)
        ActionHelper.execute(ActivityStack.getTopActivity(), url, AlarmReportCallback())
    }

    class AlarmReportCallback : Callback<Any> {
        override fun onSuccess(result: Any?) {
            LoadingDialogHelper.dismiss()
        }

        override fun onFail(errorCode: String?, errorMsg: String?) {
            LoadingDialogHelper.dismiss()
        }
    }

    /**
     * Starts a channel's product module, passing channel ids, language, share role and account as
     * extended parameters. A null channel opens nothing, and the loading shown here is closed by
     * ChannelActionCallback.
     */
    fun openChannelModule(activity: Activity, showedChannelInfo: HomeChannelInfo?) {
        showedChannelInfo?.let { channel ->
            val rnBean = StartRNMiddleModule<BaseStartRNExt>()
            // The product id also serves as the module key, and debug is forced off.
            rnBean.setModuleKey(channel.productId)
            rnBean.setProductId(channel.productId)
            rnBean.setDebug(false)
            val ext = BaseStartRNExt()
            ext.deviceId = channel.deviceId
            ext.channelId = channel.channelId
            ext.productId = channel.productId
            ext.language = ClientParams.getLanguage()
            ext.shareStatus = channel.role
            ext.account = UserSession.getInstance().getAccount()
            rnBean.setExtendParam(ext)
            LoadingDialogHelper.show(activity)
            ActionHelper.doAction(activity, rnBean.getUrl(), ChannelActionCallback())
        }
    }

    /**
     * Dismisses the loading dialog on either outcome. A load-failed toast appears for every error
     * code except "-1082"; GroupControlCallback and ProductModuleCallback behave the same and also
     * log.
     */
    class ChannelActionCallback : Callback<Any> {
        override fun onSuccess(result: Any?) {
            LoadingDialogHelper.dismiss()
        }

        override fun onFail(errorCode: String, errorMsg: String) {
            LoadingDialogHelper.dismiss()
            if (!"-1082".equals(errorCode, true))
                ToastUtils.show(R.string.device_manager_load_failed)
        }
    }

    /**
     * A null device id is passed on as an empty string.
     */
    fun openDeviceDetail(deviceId: String?, activity: Activity?) {
        AccountChecker.getInstance().openDeviceDetail(deviceId ?: "", activity)
    }

    /**
     * The showed entries of a gathered list: each catalog's devices in page order, each entry
     * taking the catalog it was gathered under.
     */
    fun buildShowedDevices(groupId: Long, catalogDeviceList: List<DeviceCatalogInfoListApi.CatalogDeviceList>?): List<ShowedHomeDeviceInfo> {
        // A CopyOnWriteArrayList is returned, so iterating it takes a snapshot and never fails on
        // concurrent adds or removals.
        val showedList: MutableList<ShowedHomeDeviceInfo> = CopyOnWriteArrayList()
        catalogDeviceList?.forEach { catalogDevices ->
            catalogDevices.deviceList?.forEach { device ->
                val showed = DeviceNavigator.toShowedHomeDeviceInfo(groupId, device)
                showed.catalog = catalogDevices.catalog
                showedList.add(showed)
            }
        }
        return showedList
    }

    /**
     * Example: catalog "" gives the plain group key, while catalog "cam" gives the group key plus
     * "$cam". A null catalog takes the second branch, and the key ends in "$null".
     */
    fun getFamilyCatalogKey(groupId: Long, familyId: String, catalog: String?): String {
        return if (catalog != null && catalog.isEmpty()) {
            KeyFormatter.getGroupKey(familyId, groupId)
        } else {
            KeyFormatter.getGroupKey(familyId, groupId) + "$" + catalog
        }
    }

    /**
     * Builds "deviceSort$<userId>$<groupKey>", appending "$<catalog>" unless the catalog is empty.
     * Sort orders are thus kept per user, family, group and catalog; a null catalog again appends
     * "$null".
     */
    fun getDeviceSortKey(groupId: Long, familyId: String, catalog: String?): String {
        val userId = UserSession.getInstance().getUserId()
        return if (catalog != null && catalog.isEmpty()) {
            "deviceSort$" + userId + "$" + KeyFormatter.getGroupKey(familyId, groupId)
        } else {
            "deviceSort$" + userId + "$" + KeyFormatter.getGroupKey(familyId, groupId) + "$" + catalog
        }
    }

    /**
     * Catalog order is kept per user, family and group, with no catalog part.
     */
    fun getCatalogSortKey(groupId: Long, familyId: String): String {
        return "catalogSort$" + UserSession.getInstance().getUserId() + "$" + KeyFormatter.getGroupKey(familyId, groupId)
    }

    /**
     * The extras "group_id" and "catalog" carry the selection to GatherListActivity. A null
     * context still builds the intent but starts nothing.
     */
    fun openGatherList(activity: Context?, groupId: Long, catalog: String) {
        val intent = Intent(activity, GatherListActivity::class.java)
        intent.putExtra("group_id", groupId)
        intent.putExtra("catalog", catalog)
        activity?.startActivity(intent)
    }

    /**
     * Lists the channel numbers of the non-main entries in the device's "std_videoOrder" property,
     * in stored order. Example: [{main:1,chan:0},{chan:2},{main:0}] gives [2, 0], because an entry
     * without "chan" adds 0. A property that is not a list gives an empty list.
     */
    fun getVideoOrderList(
        productId: String?,
        deviceId: String?,
    ): MutableList<Int> {
        val list: MutableList<Int> = mutableListOf()
        val videoOrderPropEntity =
            BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "std_videoOrder")
        (videoOrderPropEntity as? List<*>)?.forEach { item ->
            val map = item as? Map<String, Int>
            val main = map?.get("main")
            if (main == null || main != 1) {
                list += (map?.get("chan") ?: 0)
            }
        }
        return list
    }

    /**
     * In local mode the family id stays empty; otherwise it is the current family's id, or empty
     * when there is none. A missing device or alarm mode gives "".
     */
    fun getAlarmMode(groupId: Long, productId: String?, deviceId: String?): String {
        val familyName =
            if (AccountManager.getInstance().isLocalMode()) "" else Accounts.getInstance().getCurrentFamily()?.familyId ?: ""
        val showedDeviceInfo =
            HomeDeviceRepository.getShowedDeviceClone(groupId, productId, deviceId, familyName)
        return showedDeviceInfo?.alarmMode ?: ""
    }

    /**
     * Looks up the display order of channel chn in "cm_chnDisplayOrder", and the last entry with a
     * matching "chn" wins. Example: [{chn:0,order:1},{chn:1,order:3}] with chn 1 gives 3. No
     * match, or a match without "order", gives defOrder.
     */
    fun getChannelDisplayOrder(productId: String?, deviceId: String?, chn: Int = 0, defOrder: Int = 2): Int {
        var orderIndex: Int? = defOrder
        val chnDisplayOrderList = BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId, "cm_chnDisplayOrder"
        ) as? List<*>
        chnDisplayOrderList?.forEach { item ->
            val map = item as? Map<String, Int>
            if (map?.get("chn") == chn) {
                orderIndex = map?.get("order")
            }
        }
        return orderIndex ?: defOrder
    }

    /**
     * Returns the "chan" of the main entry in "std_videoOrder", taking the last one if several
     * have main 1. It gives defOrder when there is no main entry, and always for a device whose
     * multiView is 2.
     */
    fun getMainChannelOrder(productId: String?, deviceId: String?, defOrder: Int = 0): Int {
        val homeDeviceInfo = HomeDeviceRepository.getHomeDeviceCopy(productId, deviceId)
        if (homeDeviceInfo?.multiView == 2) {
            return defOrder
        }
        var mainChannelOrder: Int? = null
        val chnOrderList = BasicInfoCacheManager.getDeviceProperties(
            productId,
            deviceId, "std_videoOrder"
        ) as? List<*>
        chnOrderList?.forEach { item ->
            val map = item as? Map<String, Int>
            if (map?.get("main") == 1) {
                mainChannelOrder = map?.get("chan")
            }
        }
        return mainChannelOrder ?: defOrder
    }

    /**
     * The channel a multi-view device shows beside its main one: the first of its video order
     * ("std_videoOrder") that is not the main; defOrder without one, and always for multiView 2.
     */
    fun getPreviewChannelOrder(productId: String?, deviceId: String?, defOrder: Int = 1): Int {
        val homeDeviceInfo = HomeDeviceRepository.getHomeDeviceCopy(productId, deviceId)
        if (homeDeviceInfo?.multiView == 2) {
            return defOrder
        }
        val chnOrderList = BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "std_videoOrder") as? List<*>
        // Entries that are not maps are skipped, and an entry with no "main" key counts as
        // non-main.
        val preview = chnOrderList?.map { it as? Map<*, *> }?.firstOrNull { it != null && it["main"] != 1 }
        // A "chan" that is not an Int also falls back to defOrder.
        return preview?.get("chan") as? Int ?: defOrder
    }

    fun formatTimeText(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Times from today are shown as hour, minute and second; times from any other day as month
        // and day.
        val fmt = if (DateUtils.isToday(calendar)) "HH:mm:ss" else "MM-dd"
        val timeStr = DateUtils.formatTime(time, fmt)
        Logger.debug("timeStr $timeStr")
        return timeStr!!
    }

    /**
     * Multi-view devices show their main channel order, and a single-channel device with exactly
     * one channel entry shows "0". Every other device shows no text.
     */
    fun getDisplayOrderText(deviceInfo: HomeDeviceInfo): String {
        val orderText: String = when {
            deviceInfo.multiView > 1 -> {
                getMainChannelOrder(deviceInfo.productId, deviceInfo.deviceId).toString()
            }
            deviceInfo.channelNum == 1 && deviceInfo.channelList?.size == 1 -> {
                "0"
            }
            else -> ""
        }
        return orderText
    }

    /**
     * Maps each object element of the ad-list JSON from ServiceHub to an AdvInfo, skipping
     * elements that are not objects. A missing "id" reads as 0 through getLongValue. A parse
     * failure is caught, and any entries added before it are kept.
     */
    fun parseFreshAdList(): MutableList<AdvInfo> {
        val freshListJson = ServiceHub.getInstance().getFreshAdListJson()
        Logger.debug("freshListJson:$freshListJson")
        val infoList = arrayListOf<AdvInfo>()
        try {
            if (!TextUtils.isEmpty(freshListJson)) {
                val adList = JSONArray.parseArray(freshListJson)
                adList?.forEach {
                    val info = it as? JSONObject
                    info?.let { json ->
                        val id = json.getLongValue("id")
                        val picUrl = json.getString("picUrl")
                        val title = json.getString("title")
                        val url = json.getString("url")
                        val eventTrackData = json.getString("eventTrackData")
                        infoList.add(AdvInfo().apply {
                            this.id = id
                            this.picUrl = picUrl
                            this.title = title
                            this.url = url
                            this.eventTrackData = eventTrackData
                        })
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return infoList
    }

    /**
     * Malformed JSON is caught and gives null. parseNextEmptyAdInfo parses the same way and
     * differs only in its log label.
     */
    fun parseCurrentEmptyAdInfo(advJson: String?): AdvInfo? {
        Logger.debug("currentEmptyAdInfoJson:$advJson")
        return try {
            val gson = Gson()
            gson.fromJson(advJson, AdvInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseNextEmptyAdInfo(advJson: String?): AdvInfo? {
        Logger.debug("nextEmptyListAdInfoJson:$advJson")
        return try {
            val gson = Gson()
            gson.fromJson(advJson, AdvInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds the showed entry straight from the device's ids, AP ids and channel ids. A null
     * catalog becomes "other".
     */
    private fun toShowedDeviceInfo(groupId: Long, dhDevice: HomeDeviceInfo, catalog: String?): ShowedHomeDeviceInfo {
        return ShowedHomeDeviceInfo(
            dhDevice.productId, dhDevice.deviceId, groupId,
            ActivityHelper.getApIds(dhDevice), ActivityHelper.getChannelIds(dhDevice), true,
            catalog
                ?: "other", dhDevice.alarmMode, dhDevice.cardType
        )
    }

    /**
     * Has the same shape as buildShowedDevices but builds each entry through toShowedDeviceInfo,
     * so entries without a catalog get "other".
     */
    fun toShowedDeviceInfoList(groupId: Long, showedDataList: MutableList<DeviceCatalogInfoListApi.CatalogDeviceList>?): MutableList<ShowedHomeDeviceInfo> {
        val showedDeviceList = CopyOnWriteArrayList<ShowedHomeDeviceInfo>()
        showedDataList?.forEach { list ->
            list?.deviceList?.forEach { device ->
                showedDeviceList.add(toShowedDeviceInfo(groupId, device, list.catalog))
            }
        }
        return showedDeviceList
    }

    /**
     * Routes a device tap. Sweepers and dash cams open their own pages even when the context is
     * not a FragmentActivity, in which case null is passed on. Every other device needs a
     * FragmentActivity and returns silently without one.
     */
    fun handleDeviceClick(dhIot: HomeDeviceInfo, iAct: Context?) {
        var isSweeper = false
        // A non-empty category decides on its own; only when it is empty is originalCatalog
        // checked for "Sweeper" or "#Sweeper".
        if (!TextUtils.isEmpty(dhIot.category)) {
            isSweeper = "Sweeper" == dhIot.category
        } else {
            isSweeper = (("Sweeper" == dhIot.originalCatalog) || ("#Sweeper" == dhIot.originalCatalog))
        }
        if (isSweeper) {
            // 扫地机
            openSweeperDevice(iAct as? FragmentActivity, dhIot)
        } else if ("Dash_Cam" == dhIot.subCategory) {
            openDashCam(iAct as? FragmentActivity, dhIot)
        } else {
            val activity = iAct as? FragmentActivity ?: return
            // Store NVR_S devices not owned by the user are never opened. A positive expireTime or
            // a "tempAuth" rule shows the temporary-share toast; anything else shows the
            // shared-account toast.
            if (("Store" == dhIot.category && "NVR_S" == dhIot.subCategory) && (dhIot.role != "owner")) {
                if (!dhIot.expireTime.isNullOrEmpty() && dhIot.expireTime!!.toLong() > 0) {
                    // 临时授权相关处理
                    ToastUtils.show(R.string.home_temporarily_shared_device_not_supported)
                } else {
                    if (!dhIot.rules.isNullOrEmpty() && dhIot.rules!!.contains("tempAuth")) {
                        ToastUtils.show(R.string.home_temporarily_shared_device_not_supported)
                    } else {
                        // NVR_S设备非本人账号添加 暂不支持 操作
                        ToastUtils.show(R.string.home_shard_account_connot_operate)
                    }
                }
            } else {
                // The cross group-control product id opens the group control module; all other
                // devices open the module named by their own product id.
                if ("PRODUCTID_GROUPCONTROL_CROSS" == dhIot.productId) {
                    openGroupControl(activity, dhIot)
                } else {
                    openProductModule(activity, dhIot)
                }
            }
        }
    }

    private fun openSweeperDevice(context: FragmentActivity?, dhIot: HomeDeviceInfo) {
        SweeperRouter.getInstance().openSweeper(context, dhIot.productId, dhIot.deviceId, null)
    }

    private fun openDashCam(context: FragmentActivity?, dhIot: HomeDeviceInfo) {
        DeviceAddApiHolder.getDeviceAddApi().openDashCamPage(context, dhIot.deviceId, dhIot.productId, "")
    }

    /**
     * Uses the fixed module key and product id "groupControl" with unpacking on, unlike
     * openProductModule. In both, groupControlFlg becomes "1" only for "1" (ignoring case) and "0"
     * otherwise.
     */
    private fun openGroupControl(context: FragmentActivity, dhIot: HomeDeviceInfo?) {
        dhIot?.let {
            val rnBean = StartRNMiddleModule<BaseStartRNExt>().apply {
                moduleKey = "groupControl"
                productId = "groupControl"
                isUnpack = true
                isDebug = false
            }
            val ext = BaseStartRNExt().apply {
                deviceId = it.deviceId
                productId = it.productId
                groupControlFlg = if ("1".equals(it.groupControlFlg, true)) "1" else "0"
                language = ClientParams.getLanguage()
                shareStatus = it.role
                account = UserSession.getInstance().getAccount()
            }
            rnBean.extendParam = ext
            // The loading shown here is closed by GroupControlCallback on either outcome.
            LoadingDialogHelper.show(context)
            ActionHelper.doAction(context, rnBean.getUrl(), GroupControlCallback())
        }
    }

    private fun openProductModule(context: FragmentActivity, dhIot: HomeDeviceInfo?) {
        dhIot?.let {
            val rnBean = StartRNMiddleModule<BaseStartRNExt>().apply {
                moduleKey = it.productId
                productId = it.productId
                isDebug = false
            }
            val ext = BaseStartRNExt().apply {
                deviceId = it.deviceId
                productId = it.productId
                groupControlFlg = if ("1".equals(it.groupControlFlg, true)) "1" else "0"
                language = ClientParams.getLanguage()
                shareStatus = it.role
                account = UserSession.getInstance().getAccount()
            }
            rnBean.extendParam = ext
            // ProductModuleCallback closes this loading dialog on success and on failure.
            LoadingDialogHelper.show(context)
            ActionHelper.doAction(context, rnBean.getUrl(), ProductModuleCallback())
        }
    }

    class GroupControlCallback : Callback<Any> {
        override fun onSuccess(result: Any?) {
            LoadingDialogHelper.dismiss()
            Logger.debug("onSuccess(DeviceGroupContentFragment.java:1162)------->>")
        }

        override fun onFail(errorCode: String, errorMsg: String) {
            LoadingDialogHelper.dismiss()
            if (!"-1082".equals(errorCode, true))
                ToastUtils.show(R.string.device_manager_load_failed)
            Logger.debug("onFail(DeviceGroupContentFragment.java:1168)------->>code=" + errorCode + "     message=" + errorMsg)
        }
    }

    class ProductModuleCallback : Callback<Any> {
        override fun onSuccess(result: Any?) {
            LoadingDialogHelper.dismiss()
            Logger.debug("onSuccess(DeviceGroupContentFragment.java:1162)------->>")
        }

        override fun onFail(errorCode: String, errorMsg: String) {
            LoadingDialogHelper.dismiss()
            if (!"-1082".equals(errorCode, true))
                ToastUtils.show(R.string.device_manager_load_failed)
            Logger.debug("onFail(DeviceGroupContentFragment.java:1168)------->>code=" + errorCode + "     message=" + errorMsg)
        }
    }
}
