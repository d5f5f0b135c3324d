package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.os.Bundle

/**
 * Once the device is loaded, opens its device page again with the same bundle.
 */
internal class OpenDeviceCallback(
    activity: Activity?, provider: DeviceApiProvider, bundle: Bundle
) : BlockCallback(activity, { provider.openDevicePage(activity, bundle) })
