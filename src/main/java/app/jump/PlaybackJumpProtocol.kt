/*
 * Enters history playback from an escaped JSON payload. doExecute unwraps the payload into a
 * VideoHorizonalVideoVCParam and makes sure basic device information is cached, requesting it
 * first when it is not, before calling dispatchPlayback. dispatchPlayback derives a start
 * timestamp and a channel UUID. By play type, it then opens automatic back play, opens message
 * playback, or releases or closes the channel. mapFilterType normalises the filter code used for
 * back play.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.doorbell.check.DoorbellFeatureChecker
import app.host.AnalyticsReporter
import app.mediaprovider.MediaProviders
import com.google.gson.Gson
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.ExtParamInfo
import com.media.component.agg.protocol.param.VideoHorizonalVideoVCParam

/**
 * 历史回看页面进入
 */
class PlaybackJumpProtocol : BaseProtocol<ExtParamInfo?>() {
    override fun doExecute(
        mActivity: Activity?,
        callback: ProtocolCallback?,
        param: ExtParamInfo?
    ) {
        super.doExecute(mActivity, callback, param)
        if (param == null) {
            fail_arg_error(callback)
            return
        } else {
            if (mActivity != null) {
                val json = param.getParam()
                // All backslashes are removed, and then the first and last characters are cut off.
                // Example: the text "{\"deviceId\":\"d\"}", including its outer quotes, loses its
                // backslashes and then its outer quotes, leaving {"deviceId":"d"}.
                val unescaped = json?.replace(
                    "\\",
                    ""
                )
                val param = if (unescaped != null && unescaped.length >= 2) {
                    unescaped.substring(1, unescaped.length - 1)
                } else {
                    null
                }
                // Gson returns null for a null string and any parse error is caught, so both a
                // too-short payload and malformed JSON end as an argument error below.
                val param1: VideoHorizonalVideoVCParam? = try {
                    Gson().fromJson<VideoHorizonalVideoVCParam>(
                        param,
                        VideoHorizonalVideoVCParam::class.java
                    )
                } catch (e: Exception) {
                    null
                }
                if (param1 == null) {
                    fail_arg_error(callback)
                    return
                }
                val basicDevice = BasicInfoCacheManager.getBasicDevice(
                    param1.productId,
                    param1.deviceId
                )

                // 设备信息未缓存时先请求设备信息，成功后再跳转
                if (basicDevice == null) {
                    // On success the jump runs from this callback. On failure the caller is
                    // answered with a failure.
                    AnalyticsReporter.getInstance().requestBasicDevice(
                        param1.productId,
                        param1.deviceId,
                        object : Callback<Any?> {
                            override fun onSuccess(param: Any?) {
                                dispatchPlayback(
                                    mActivity,
                                    param1
                                )
                                success(callback)
                            }

                            override fun onFail(errorCode: String?, errorMsg: String?) {
                                fail_other(callback)
                            }
                        })
                    // The event is reported as soon as the request is issued, before its outcome
                    // is known.
                    AnalyticsReporter.getAnalytics()
                        .reportEvent(
                            "AbnormalEmpty",
                            param1.productId,
                            param1.deviceId
                        )
                    // Returning here keeps success from being sent twice, because the callback
                    // above answers the caller instead.
                    return
                }
                dispatchPlayback(
                    mActivity,
                    param1
                )
                success(callback)
            } else {
                // A missing activity is only detected after the parameter check, and it is also
                // answered as an argument error.
                fail_arg_error(callback)
            }
        }
    }

    private fun dispatchPlayback(
        mActivity: Activity,
        param: VideoHorizonalVideoVCParam
    ) {
        // Without a select date or a positive message time, playback starts at the current time.
        var timestamp = System.currentTimeMillis()
        if (!TextUtils.isEmpty(param.getSelectDate())) {
            try {
                // toLongOrNull does not throw, so a non-numeric select date gives 0 rather than
                // the current time.
                timestamp = param.getSelectDate()?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (null != param.getMessage() && param.getMessage().getTime() > 0) {
                val timestamp1 = java.lang.String.valueOf(param.getMessage().getTime())
                // A 10-digit time is taken as seconds and scaled to milliseconds: 1700000000
                // becomes 1700000000000, while a 13-digit value is used as it is.
                if (timestamp1.length == 10) {
                    timestamp = param.getMessage().getTime() * 1000
                } else {
                    timestamp = param.getMessage().getTime()
                }
            }
        }
        val inf: String = BasicDeviceHelper.getChannelUUID(
            param.getProductId(),
            param.getDeviceId(),
            param.getChannelId(),
            param.getNvrProductId(),
            param.getNvrDeviceId()
        )
        // Play type 1 opens automatic back play with the mapped filter type and the doorbell O2O
        // flag for this UUID. Play type 2 opens message playback, passing the message id when a
        // message is present. Any other value releases the channel when an NVR device id is set
        // and closes it otherwise.
        if (param.getPlayType() == 1) {
            val query_type: String? = mapFilterType(param.getFilterType())
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.gotoBackPlayAuto(
                    mActivity,
                    inf,
                    timestamp,
                    query_type,
                    param.getQueryType(),
                    param.getPlayMode(),
                    DoorbellFeatureChecker.isDoorbellO2O(inf)
                )
            }
        } else if (param.getPlayType() == 2) {
            val mediaAggProvider = MediaProviders.getMediaAggProvider()
            if (mediaAggProvider != null) {
                mediaAggProvider.gotoMessagePlayAt(
                    inf,
                    timestamp,
                    if (null != param.getMessage()) param.getMessage().getMessageId() else null,
                    param.getFilterLabelType()
                )
            }
        } else {
            if (param.getNvrDeviceId().length > 0) {
                val mediaAggProvider = MediaProviders.getMediaAggProvider()
                if (mediaAggProvider != null) {
                    mediaAggProvider.releaseChannel(inf)
                }
            } else {
                val mediaAggProvider = MediaProviders.getMediaAggProvider()
                if (mediaAggProvider != null) {
                    mediaAggProvider.closeChannel(inf)
                }
            }
        }
    }

    /**
     * Collapses "2004" to "1002" and "2001" to "1001". Null, empty and unlisted values, such as
     * "1003", are returned unchanged.
     */
    private fun mapFilterType(raw: String?): String? {
        var filterType: String? = raw
        if (!TextUtils.isEmpty(filterType)) {
            when (filterType) {
                "1002", "2004" -> filterType = "1002"
                "1001", "2001" -> filterType = "1001"
                else -> {}
            }
        }
        return filterType
    }
}
