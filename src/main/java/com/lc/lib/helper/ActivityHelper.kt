/*
 * A stateless object of static helpers for home-page cards. Two of them build new mutable lists of
 * accessory or channel IDs. The rest route alarm messages to screens: picture viewing goes through
 * openAlarmDetail on the top activity, and live view resolves a channel UUID and asks the media
 * provider to play it. Electricity alarms open the alarm history.
 */
package com.lc.lib.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.alarm2.AlarmMessageHelper
import app.mediaprovider.MediaProviders
import appcontext.AppContextHolder
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment
import messagecenter.MessageCenterServices
import utils.ActivityStack

/**
 * 首页设备的配件与通道 ID 列表（按设备中的顺序），以及首页卡片上报警消息的打开方式。
 */
object ActivityHelper {

    /**
     * A null apList gives an empty list, and null entries or entries with a null apId are dropped.
     * For example, three accessories where one has a null apId return two IDs.
     */
    @JvmStatic
    fun getApIds(device: HomeDeviceInfo): MutableList<String> =
        device.apList.orEmpty().mapNotNull { it?.apId }.toMutableList()

    /**
     * Follows the same rules as getApIds, applied to channelList and channelId.
     */
    @JvmStatic
    fun getChannelIds(device: HomeDeviceInfo): MutableList<String> =
        device.channelList.orEmpty().mapNotNull { it?.channelId }.toMutableList()

    @JvmStatic
    fun getAppContext(): Context = AppContextHolder.getContext()

    /** IoT 设备的消息：物模型类消息（升级、配置、复位、倒计时）与电量类报警。 */
    @JvmStatic
    fun isIotMessageType(alarmMessageType: String?): Boolean =
        UniAlarmMessageType.getMessageTypeByString(alarmMessageType).messageType == UniMessageInfo.MsgType.IotMessage
                || AlarmMessageHelper.isElectricAlarmType(alarmMessageType)

    /** 电量类报警：打开该设备的报警记录。 */
    @JvmStatic
    fun openElectricityAlarm(activity: Activity, messageInfo: UniAlarmMessageInfo) {
        MessageCenterServices.getMessageCenterProvider().gotoAlarmHistory(activity, messageInfo)
    }

    /** 报警的显示名：消息自带名称，没有时取设备名。 */
    @JvmStatic
    fun getAlarmDisplayName(context: Context, device: HomeDeviceInfo?, isAp: Boolean, name: String?): String =
        if (!name.isNullOrEmpty()) name else device?.name.orEmpty()

    /** 看图：打开报警详情页。 */
    @JvmStatic
    fun openPictureView(messageInfo: UniAlarmMessageInfo) {
        // Uses whatever activity is on top of the stack. If that is null, openAlarmDetail returns
        // at once and nothing opens.
        openAlarmDetail(ActivityStack.getTopActivity(), messageInfo, false)
    }

    /** 打开报警所在通道的直播。 */
    @JvmStatic
    fun openLiveView(messageInfo: UniAlarmMessageInfo) {
        val uuid = BasicDeviceHelper.getChannelUUID(messageInfo.productId, messageInfo.deviceId, messageInfo.childId)
        // The ?. call skips playback entirely when getMediaAggProvider returns null.
        MediaProviders.getMediaAggProvider()?.playChannel(uuid, true)
    }

    /** 打开报警详情页；isPush 为从推送进入。 */
    @JvmStatic
    fun openAlarmDetail(activity: Activity?, messageInfo: UniAlarmMessageInfo, isPush: Boolean) {
        // The detail screen cannot be started without an activity, so the call ends before it
        // builds the bundle.
        if (activity == null) {
            return
        }
        val bundle = Bundle()
        bundle.putSerializable("MESSAGE_INFO", messageInfo)
        bundle.putBoolean("is_push", isPush)
        // 报警列表页按设备、通道与报警所在的那天查询（与消息列表打开它时给的相同）
        bundle.putString(AlarmMessageFragment.KEY_DEVICE_ID, messageInfo.deviceId)
        bundle.putString(AlarmMessageFragment.KEY_CHILD_ID, messageInfo.childId)
        bundle.putString(AlarmMessageFragment.KEY_PRODUCT_ID, messageInfo.productId)
        bundle.putString("CHANNEL_NAME", messageInfo.name)
        bundle.putLong("MESSAGE_TIME", messageInfo.time)
        MessageCenterServices.getMessageCenterProvider().gotoAlarmDetail(activity, bundle)
    }
}
