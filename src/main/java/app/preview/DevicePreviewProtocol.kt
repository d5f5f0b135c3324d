/*
 * Handles a device preview request. It looks the device up in the current home and opens its
 * channel preview. If the lookup misses and the home id is -1, it asks the device manager for the
 * device and logs an "AbnormalEmpty" event. Any other miss does nothing.
 */
package app.preview

import app.host.AnalyticsReporter
import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lib.entity.HomeDeviceInfo
import com.mm.lc.media.previewlist.entity.DeviceBaseParam
import callback.ProtocolCallback
import viewmodel.PreviewLauncher

class DevicePreviewProtocol : BaseProtocol<DeviceBaseParam>() {
    override fun doExecute(iAct: Activity, iCallBack: ProtocolCallback, param: DeviceBaseParam?) {
        if (param == null) {
            fail_arg_error(iCallBack)
            return
        }
        // Success is reported before the lookup, so the caller sees success even when no preview
        // opens.
        success(iCallBack)

        val currentHomeId = AnalyticsReporter.getTracker().currentHomeId
        val homeDeviceInfo = AnalyticsReporter.getHomeDeviceQuery().getHomeDeviceById(
            currentHomeId, param.productId, param.deviceId
        )
        if (homeDeviceInfo != null) {
            PreviewLauncher.openDeviceChannels(iAct, homeDeviceInfo.productId, homeDeviceInfo.deviceId)
        } else if (currentHomeId == -1L) {
            //-1 参数异常
            AnalyticsReporter.getDeviceManager().requestDeviceInfo(
                param.productId, param.deviceId, DeviceLookupCallback(iAct)
            )
            AnalyticsReporter.getTracker().trackEvent(
                "AbnormalEmpty", param.productId, param.deviceId
            )
        }
    }


    /**
     * Opens channels only when the result is a HomeDeviceInfo. A null result goes to onFail, which
     * is empty, so failures are silent.
     */
    private class DeviceLookupCallback(private val activity: Activity) : Callback<Any> {
        override fun onSuccess(any: Any?) {
            if (any == null) {
                onFail("", "")
                return
            }
            if (any is HomeDeviceInfo) {
                PreviewLauncher.openDeviceChannels(activity, any.productId, any.deviceId)
            }
        }

        override fun onFail(code: String, msg: String) {
        }
    }

}
