package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity

/**
 * Once the device is loaded, opens its key management again with the same ids.
 */
internal class KeyListCallback(
    activity: Activity?, provider: DeviceApiProvider, deviceId: String, channelId: String, productId: String?
) : BlockCallback(activity, { provider.openKeyManage(deviceId, channelId, productId) })
