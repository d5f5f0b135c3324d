package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.os.Bundle
import app.provider.ProviderLocator
import router.Router

/**
 * Once the device is loaded, runs the step that waited for it; a non-PaaS device opens the old
 * module's settings page instead.
 */
internal class DeviceCheckCallback(
    private val activity: Activity?, block: () -> Unit, private val deviceId: String,
    private val channelId: String?
) : BlockCallback(activity, block) {
    override fun onSuccess(t: Any?) {
        if (ProviderLocator.getDeviceCacheManager().getDevice(deviceId)?.isNonPaasDevice == true) {
            if (activity is com.lc.stl.control.ILoadingControl) activity.dismissLoading()
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            if (!channelId.isNullOrEmpty()) bundle.putString("channel_id", channelId)
            Router.getInstance().build("/OldDeviceModule/activity/SettingActivity").with(bundle).navigation(activity, 0)
            return
        }
        super.onSuccess(t)
    }
}
