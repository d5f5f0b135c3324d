/*
 * Turns message-center requests into Activity launches: each override builds an explicit Intent
 * for one message screen, fills the extras that screen reads and starts it. Methods taking a
 * nullable Activity do nothing when it is null, while the notification paths start from a Context
 * instead. No state is kept between calls, and init does nothing.
 */
package app.message.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import appcontext.AppContextHolder
import com.android.biz.message.center.api.constant.MessageConstant
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity
import com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivity
import com.mm.android.messagemodule.ui.mvp.view.CommonMessageListActivity
import com.mm.android.messagemodule.ui.mvp.view.DetailActivity
import com.mm.android.messagemodule.ui.mvp.view.MessageCenterFragment
import com.mm.android.messagemodule.ui.mvp.view.NBIoTLinkageMessageActivity
import extrakeys.IntentExtraKeys
import messagecenter.MessageCenterNavigator

class MessageNavigator :
    MessageCenterNavigator {
    override fun init(context: Context) {

    }

    override fun showAlarmNotification(
        context: Context,
        messageInfo: UniAlarmMessageInfo
    ) {
        // Starts from the application context rather than the given one, and a launch from outside
        // an Activity needs FLAG_ACTIVITY_NEW_TASK.
        val intent = Intent(AppContextHolder.getContext(), NBIoTLinkageMessageActivity::class.java)
        intent.putExtra("MESSAGE_INFO", messageInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("is_message_switch_support", true)
        AppContextHolder.getContext().startActivity(intent)
    }

    override fun gotoAlarmDetail(activity: Activity?, bundle: Bundle?) {
        // Nothing is launched unless both the Activity and the bundle are present; the bundle's
        // entries become the extras of AlarmMessageActivity unchanged.
        if (activity != null) {
            if (bundle != null) {
                val intent = Intent(activity, AlarmMessageActivity::class.java)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
        }
    }

    override fun gotoDeviceAlarm(
        activity: Activity?,
        pid: String?,
        did: String,
        cid: String?,
        deviceType: String?,
        channelName: String?
    ) {
        if (activity != null) {
            val intent = Intent(
                activity,
                AlarmMessageActivity::class.java
            )
            // Null channel and product ids are sent as empty strings, while a null channel name or
            // device type is put as a null extra.
            intent.putExtra(IntentExtraKeys.CHANNEL_ID, cid ?: "")
            intent.putExtra(IntentExtraKeys.DEVICE_ID, did)
            intent.putExtra(IntentExtraKeys.PRODUCT_ID, pid ?: "")
            intent.putExtra("CHANNEL_NAME", channelName)
            intent.putExtra("deviceType", deviceType)
            activity.startActivity(intent)
        }
    }

    override fun gotoApAlarm(
        activity: Activity?,
        messageInfo: UniAlarmMessageInfo,
        isAp: Boolean,
        channelName: String?
    ) {
        if (activity != null) {
            // Overwrites the caller's messageInfo name with channelName, or with an empty string
            // when it is null, before the name is read back into CHANNEL_NAME.
            messageInfo.setName(channelName ?: "")
            val intent = Intent(
                activity,
                AlarmMessageActivity::class.java
            )
            intent.putExtra(IntentExtraKeys.CHANNEL_ID, messageInfo.getChildId())
            intent.putExtra(IntentExtraKeys.DEVICE_ID, messageInfo.getDeviceId())
            // The product id extra is left out entirely when empty or null, so the receiver then
            // sees no PRODUCT_ID key rather than an empty one.
            if (!TextUtils.isEmpty(messageInfo.getProductId())) intent.putExtra(
                IntentExtraKeys.PRODUCT_ID,
                messageInfo.getProductId()
            )
            intent.putExtra("CHANNEL_NAME", messageInfo.getName())
            // deviceType is "AP" when isAp is true and an empty string otherwise.
            intent.putExtra("deviceType", if (isAp) "AP" else "")
            activity.startActivity(intent)
        }
    }

    override fun gotoMessageCatalog(
        activity: Activity?,
        messageCatalog: String,
        messageTag: Boolean
    ) {
        if (activity != null) {
            val intent = Intent(
                activity,
                CommonMessageListActivity::class.java
            )
            intent.putExtra(MessageConstant.MESSAGE_CATALOG, messageCatalog)
            intent.putExtra(MessageConstant.MESSAGE_TAG, messageTag)
            activity.startActivity(intent)
        }
    }

    override fun getMessageFragment(): Fragment? {
        // A fresh fragment on each call; the nullable return type is never null here.
        return MessageCenterFragment()
    }

    override fun showMessageNotification(
        context: Context,
        messageInfo: UniMessageInfo,
        messageType: String?,
        infoKey: String?
    ) {
        val intent = Intent()
        intent.setClass(context, DetailActivity::class.java)
        if (messageType != null) {
            // messageType is used as an extra key whose value is true, not as a value.
            intent.putExtra(messageType, true)
        }
        var bundle: Intent? = null
        if (infoKey != null) {
            // putExtra returns this same Intent, so bundle is non-null whenever infoKey is given;
            // the message then travels under infoKey, and MESSAGE_INFO is used only when infoKey
            // is null.
            bundle = intent.putExtra(infoKey, messageInfo)
        }
        if (bundle == null) {
            intent.putExtra("MESSAGE_INFO", messageInfo)
        }
        context.startActivity(intent)
    }

    override fun gotoAlarmHistory(activity: Activity, alarmMessageInfo: UniAlarmMessageInfo) {
        val intent = Intent(activity, AlarmPeripheralMessageActivity::class.java)
        intent.putExtra("MESSAGE_INFO", alarmMessageInfo)
        intent.putExtra("is_message_switch_support", true)
        // Sends "Ap" in this casing, which differs from the "AP" that gotoApAlarm puts under the
        // same key.
        intent.putExtra("deviceType", "Ap")
        activity.startActivity(intent)


    }
}
