/*
 * Declares the message centre's entry points as a Plugin. They open alarm detail, device alarm, AP
 * alarm, catalog and history pages, supply the message fragment, and show message or alarm
 * notifications. MessageCenterServices gets an implementation through the router.
 * handleAlarmMessage is the only method with a body. It puts the alarm into a Bundle and hands
 * that Bundle to gotoAlarmDetail, so overriding gotoAlarmDetail also changes what
 * handleAlarmMessage does.
 */
package messagecenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.lifecycle.Plugin
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniMessageInfo

interface MessageCenterNavigator : Plugin {
    /**
     * 跳转到报警消息详情页
     */
    fun gotoAlarmDetail(activity: Activity?, bundle: Bundle?)

    /**
     * 跳转到设备报警消息列表页
     */
    fun gotoDeviceAlarm(activity: Activity?,
                        pid: String?,
                        did: String,
                        cid: String?,
                        deviceType: String?,
                        channelName: String?)

    fun getMessageFragment(): Fragment?

    fun gotoApAlarm(activity: Activity?, messageInfo: UniAlarmMessageInfo, isAp: Boolean, channelName: String?)

    fun gotoMessageCatalog(activity: Activity?, messageCatalog: String, messageTag: Boolean)

    fun showMessageNotification(context: Context, messageInfo: UniMessageInfo, messageType: String?, infoKey: String?)

    fun showAlarmNotification(context: Context, messageInfo: UniAlarmMessageInfo)

    fun gotoAlarmHistory(activity: Activity, alarmMessageInfo: UniAlarmMessageInfo)

    /**
     * An alarm with linkage or mute marks: its detail page, where they are shown and undone.
     */
    fun handleAlarmMessage(context: Context, messageInfo: UniAlarmMessageInfo) {
        // Any context that is not an Activity, such as an application context, ends the call
        // without navigating or raising an error.
        val activity = context as? Activity ?: return
        val bundle = Bundle()
        // The alarm goes in under the key "MESSAGE_INFO", so whatever reads the bundle in
        // gotoAlarmDetail has to use the same key.
        bundle.putSerializable("MESSAGE_INFO", messageInfo)
        gotoAlarmDetail(activity, bundle)
    }
}
