/*
 * Opens device screens, but only once the device is found through ProviderLocator's device cache
 * manager. Each open method looks the device up and navigates at once on a hit. On a miss it shows
 * a loading indicator, reports an AbnormalEmpty event with the device id, and asks the cache
 * manager to fetch the device. On success it hides the indicator and calls itself again, so the
 * cache check runs once more. On failure it hides the indicator and shows the message, or a
 * timeout string when the message is null.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.host.AnalyticsReporter
import app.provider.ProviderLocator
import com.lc.lib.dispatch.callback.Callback
import com.mm.android.devicemodule.R
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import deviceapi.DeviceProvider
import com.lc.stl.control.ILoadingControl
import appcontext.AppContextHolder
import router.Router
import toast.ToastUtils
import loading.LoadingDialogHelper

class DeviceRouteProvider : DeviceProvider {
    override fun init(context: Context?) {
    }

    override fun openDeviceDetail(deviceId: String?, activity: Activity?) {
        // Only the device id is needed here. On a hit it becomes the device_id extra of the detail
        // route.
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device != null) {
            Router.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity")
                .withString("device_id", deviceId).navigation(activity)
        } else {
            // Device is not cached yet: fetch it, then try again
            (activity as? ILoadingControl)?.showLoading()
            // The event is sent on every cache miss, before the fetch starts. The loading call
            // just above uses a safe cast, so it does nothing when activity is null or does not
            // implement ILoadingControl. Both callbacks use the same cast to hide it.
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().requestDevice(deviceId, object : Callback<Any> {
                override fun onSuccess(t: Any?) {
                    (activity as? ILoadingControl)?.dismissLoading()
                    // This re-enters openDeviceDetail instead of navigating directly, so
                    // navigation still depends on getDevice now finding the fetched device.
                    openDeviceDetail(deviceId, activity)
                }

                override fun onFail(code: String?, message: String?) {
                    (activity as? ILoadingControl)?.dismissLoading()
                    // A non-null message is shown as it is, even when empty. Only null falls back
                    // to the timeout string, which is read through the application context rather
                    // than the activity.
                    val text = message ?: AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                    ToastUtil.showLong(activity , text)
                }
            })
        }
    }

    override fun openDevicePage(activity: Activity?, bundle: Bundle) {
        // Bundle.getString gives null when device_id is absent. The same bundle is handed on
        // unchanged on a hit and reused as is for the retry.
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device != null) {
            // Unlike openDeviceDetail, the start is delegated to the device module helper with the
            // whole bundle rather than built from a route path.
            ProviderLocator.getDeviceModuleHelper().startDeviceActivity(activity, bundle)
        } else {
            // Device is not cached yet: fetch it, then try again
            (activity as? ILoadingControl)?.showLoading()
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().requestDevice(deviceId, object : Callback<Any> {
                override fun onSuccess(t: Any?) {
                    (activity as? ILoadingControl)?.dismissLoading()
                    openDevicePage(activity, bundle)
                }

                override fun onFail(code: String?, message: String?) {
                    (activity as? ILoadingControl)?.dismissLoading()
                    val text = message ?: AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                    ToastUtil.showLong(activity , text)
                }
            })
        }
    }

    override fun openTimeZoneSelect(activity: Activity?, bundle: Bundle) {
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device != null) {
            // Bundle.getInt gives 0 when request_code is missing, and that value goes to
            // navigation along with the full bundle.
            Router.getInstance().build("/DHDeviceModule/activity/TimeZoneSelectActivity")
                .with(bundle)
                .navigation(activity, bundle.getInt("request_code"))
        } else {
            // Device is not cached yet: fetch it, then try again
            activity?.let { LoadingDialogHelper.show(it) }
            // From here on, the indicator is LoadingDialogHelper. It is shown only for a non-null
            // activity, and dismiss takes no argument but is likewise skipped when activity is
            // null.
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().requestDevice(deviceId, object : Callback<Any> {
                override fun onSuccess(t: Any?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    openTimeZoneSelect(activity, bundle)
                }

                override fun onFail(code: String?, message: String?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    activity?.let {
                        val netError = message ?: AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                        // The toast appears only when activity is non-null. Any exception from
                        // ToastUtils.show is caught and printed, so the failure callback does not
                        // throw.
                        try {
                            ToastUtils.show(netError)
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }


    override fun openSummerTime(activity: Activity?, bundle: Bundle) {
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device != null) {
            // This follows the same flow as openTimeZoneSelect, with the summer time route and the
            // same bundle and request_code handling.
            Router.getInstance().build("/DHDeviceModule/activity/SummerTimeActivity")
                .with(bundle)
                .navigation(activity, bundle.getInt("request_code"))
        } else {
            // Device is not cached yet: fetch it, then try again
            activity?.let { LoadingDialogHelper.show(it) }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().requestDevice(deviceId, object : Callback<Any> {
                override fun onSuccess(t: Any?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    // The retry passes the original bundle, so device_id and request_code are read
                    // from it again.
                    openSummerTime(activity, bundle)
                }

                override fun onFail(code: String?, message: String?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    activity?.let {
                        val netError = message ?: AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                        try {
                            ToastUtils.show(netError)
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    override fun openSmartCruise(activity: Activity?, bundle: Bundle) {
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device != null) {
            // This is the same cache check, fetch and retry as the two methods above, targeting
            // the smart cruise route.
            Router.getInstance().build("/DHDeviceModule/activity/SmartCruiseActivity")
                .with(bundle)
                .navigation(activity, bundle.getInt("request_code"))
        } else {
            // Device is not cached yet: fetch it, then try again
            activity?.let { LoadingDialogHelper.show(it) }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().requestDevice(deviceId, object : Callback<Any> {
                override fun onSuccess(t: Any?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    openSmartCruise(activity, bundle)
                }

                override fun onFail(code: String?, message: String?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    activity?.let {
                        val netError = message ?: AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                        try {
                            ToastUtils.show(netError)
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    override fun openDefenceSetting(activity: Activity?, bundle: Bundle) {
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device != null) {
            // This is the same flow again for the defence setting route. A failed fetch only hides
            // the dialog and shows a toast, and it never navigates.
            Router.getInstance().build("/DHDeviceModule/activity/DefenceSettingActivity")
                .with(bundle)
                .navigation(activity, bundle.getInt("request_code"))
        } else {
            // Device is not cached yet: fetch it, then try again
            activity?.let { LoadingDialogHelper.show(it) }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().requestDevice(deviceId, object : Callback<Any> {
                override fun onSuccess(t: Any?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    openDefenceSetting(activity, bundle)
                }

                override fun onFail(code: String?, message: String?) {
                    activity?.let { LoadingDialogHelper.dismiss() }
                    activity?.let {
                        val netError = message ?: AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                        try {
                            ToastUtils.show(netError)
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }
}
