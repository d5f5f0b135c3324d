package router

import android.app.Activity
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import com.mm.lc.media.preview.entity.StartRNPageTagExtendParam
import utils.ActivityStack

/**
 * The routers a live page opens other modules' pages through.
 */
object RouterProvider {

    @JvmStatic
    fun getDeviceRouter(): DeviceRouter = DeviceRouter

    /**
     * A device channel's settings pages that live pages open: each is the page of that tag in the
     * device's RN settings module, over the given activity or the top one.
     */
    object DeviceRouter {
        fun openWorkMode(deviceId: String, channelId: String, productId: String) =
            openPage("WorkMode", deviceId, channelId, productId, null)

        fun openVoiceReply(deviceId: String, channelId: String, productId: String) =
            openPage("VoiceReply", deviceId, channelId, productId, null)

        fun openTemporaryPassword(deviceId: String, channelId: String, productId: String?, activity: Activity) =
            openPage("TemporaryPassword", deviceId, channelId, productId, activity)

        fun openPasswordManage(deviceId: String, channelId: String, productId: String?, activity: Activity) =
            openPage("PasswordManage", deviceId, channelId, productId, activity)

        fun openElectricAntiLock(deviceId: String, channelId: String, productId: String?) =
            openPage("ElectricAntiLock", deviceId, channelId, productId, null)

        /** The page of the tag in the channel's RN settings module. */
        fun openPage(tag: String, deviceId: String?, channelId: String, productId: String?, activity: Activity?) {
            val module = StartRNSettingModule<StartRNPageTagExtendParam>().apply {
                moduleKey = productId
                this.productId = productId
                moduleName = "common"
                unpack = true
                extendParam = StartRNPageTagExtendParam().apply {
                    did = deviceId
                    pid = productId
                    cid = channelId
                    pageTag = tag
                }
            }
            ActionHelper.doAction(activity ?: ActivityStack.getTopActivity(), module.url)
        }
    }
}
