/*
 * Receives the result of a label request on the handler's thread and hides the loading view. For a
 * what-1 message it tags the DeviceLabelInfo with the device's modeShowName and saves it through
 * DevicePasswordHelper.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.mm.android.devicemodule.devicemanager.helper.DevicePasswordHelper
import com.mm.android.unifiedapimodule.entity.device.DHDevice
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo
import loadingview.RnLoadingView as LoadingHost

internal class DeviceLabelHandler(
    private val loadingHost: LoadingHost?,
    private val device: DHDevice?,
    private val activity: Activity
) :
    Handler() {
    override fun handleMessage(msg: Message) {
        loadingHost?.dismissLoading()
        // Any other what value only dismisses loading, and nothing is saved.
        if (msg.what != 1) {
            return
        }
        val deviceLabelInfo = msg.obj as DeviceLabelInfo
        deviceLabelInfo.type = device?.modeShowName
        DevicePasswordHelper.saveLabelInfo(activity, device, deviceLabelInfo)
    }
}
