/*
 * Chooses which data-plan tip, if any, to show for a device channel, using the rights and entry
 * data in its networkCardVas. findFlowCallback covers the blocking states, expired and exhausted.
 * findSoonFlowCallback covers the warning states, soon to expire and insufficient, and shows them
 * at most once per user, device and day. Both share one lazily built table of tip instances, so
 * each lookup reconfigures and returns the same object rather than a new one.
 */
package com.biz.media.player.base.helper

import ext.orDefault
import android.util.SparseArray
import app.base.BaseWindowPart
import app.host.UserSession
import app.media.DeviceChannel
import app.player.popup.TrafficDepletionTip
import app.player.popup.TrafficExpiredPopup
import app.player.popup.TrafficExpiredTip
import app.player.popup.TrafficSoonDepletionTip
import com.biz.media.player.base.R
import com.mm.lc.baseplaymodule.utils.PipUtils
import java.util.Calendar
import storage.PreferenceStore
import dateutil.DateUtils

class TrafficCallbackHelper {

    /**
     * Keyed by resource ids; built on first access and kept for the helper's lifetime.
     */
    private val callbacks: SparseArray<BaseWindowPart> by lazy {
        createCallbacks()
    }

    private fun createCallbacks(): SparseArray<BaseWindowPart> {
        val parts = SparseArray<BaseWindowPart>()
        parts.put(
            R.id.traffic_depletion_callback,
            TrafficDepletionTip()
        )
        parts.put(
            R.id.traffic_expired_callback,
            TrafficExpiredTip()
        )
        parts.put(
            R.id.traffic_soon_depletion_callback,
            TrafficSoonDepletionTip()
        )
        // The soon-expired id holds a TrafficExpiredPopup, and findSoonFlowCallback casts to that
        // type before configuring it.
        parts.put(
            R.id.traffic_soon_expired_callback,
            TrafficExpiredPopup()
        )
        return parts
    }

    fun findFlowCallback(mediaChannel: DeviceChannel): BaseWindowPart? {
        // Both lookups return null in the Lc project, when rights or the entry config is missing,
        // or when the entry is hidden or the channel is not type 2.
        if (PipUtils.isLcProject()) {
            return null
        }
        val vasTraffic = mediaChannel.networkCardVas
        if (vasTraffic.vasRights == null || vasTraffic.vasInlet == null) {
            return null
        }
        val inlet = vasTraffic.vasInlet!!
        //虚拟流量包入口配置为关闭，虚拟流量包入口为空，设备不是二代，都不展示
        if (inlet.show && PipUtils.isType2Channel(mediaChannel)) {
            val cloudUrl = inlet.cloudUrl
            //虚拟流量包已经过期
            if (vasTraffic.vasRights?.vasCurrentStatus == "expired") {
                // apply returns the shared tip itself; the safe cast only skips setSkipInfo if the
                // stored object has another type.
                return callbacks.get(R.id.traffic_expired_callback)?.apply {
                    val callback = this as? TrafficExpiredTip
                    callback?.setSkipInfo(
                        cloudUrl.orDefault(),
                        mediaChannel.rules.skipValue()
                    )
                }
            }
            //虚拟流量包已耗尽
            if (vasTraffic.vasRights?.dataFlowStatus == "exhausted") {
                return callbacks.get(R.id.traffic_depletion_callback)?.apply {
                    val callback = this as? TrafficDepletionTip
                    callback?.setSkipInfo(
                        cloudUrl.orDefault(),
                        mediaChannel.rules.skipValue()
                    )
                }
            }
        }
        return null
    }

    /** The tip that stops playing: an expired or used-up data plan (the "soon" ones let it play). */
    fun getInterceptCallback(mediaChannel: DeviceChannel): BaseWindowPart? = findFlowCallback(mediaChannel)

    fun findSoonFlowCallback(mediaChannel: DeviceChannel): BaseWindowPart? {
        if (PipUtils.isLcProject()) {
            return null
        }
        val vasTraffic = mediaChannel.networkCardVas
        if (vasTraffic.vasRights == null || vasTraffic.vasInlet == null) {
            return null
        }
        val inlet = vasTraffic.vasInlet!!
        //虚拟流量包入口配置为关闭，虚拟流量包入口为空，设备不是二代，都不展示
        if (inlet.show && PipUtils.isType2Channel(mediaChannel)) {
            // The date is formatted as yyyyMMdd, so the key changes each day and the tip can
            // appear again the next day.
            val today =
                DateUtils.formatDate(Calendar.getInstance().timeInMillis, "yyyyMMdd")
            val tipKey =
                "HAS_SHOW_APN_" + UserSession.getInstance().getUserId() + "_" + mediaChannel.deviceId + "_" + today
            // The flag is only read here; the key is passed on to the tip, and nothing in this
            // class sets it.
            val hasShow = PreferenceStore.getInstance().getBoolean(tipKey)
            val cloudUrl = inlet.cloudUrl
            //虚拟流量包即将过期
            if (vasTraffic.vasRights?.vasCurrentStatus == "soonExpire") {
                if (!hasShow) {
                    return callbacks.get(R.id.traffic_soon_expired_callback)?.apply {
                        val callback = this as? TrafficExpiredPopup
                        callback?.setSkipConfig(
                            cloudUrl.orDefault(),
                            mediaChannel.rules.skipValue(), tipKey
                        )
                    }
                }
                // Once the soon-expire tip was shown today this returns null without reaching the
                // insufficient check, so that warning never shows in its place.
                return null
            }
            //虚拟流量包即将耗尽
            if (vasTraffic.vasRights?.dataFlowStatus == "insufficient") {
                if (!hasShow) {
                    return callbacks.get(R.id.traffic_soon_depletion_callback)?.apply {
                        val callback = this as? TrafficSoonDepletionTip
                        callback?.setSkipInfo(
                            cloudUrl.orDefault(),
                            mediaChannel.rules.skipValue(), tipKey
                        )
                    }
                }
            }
        }
        return null
    }

}
