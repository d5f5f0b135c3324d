/*
 * Answers per-channel feature questions by looking up the channel in ChannelCache by uuid, and
 * treats a channel that is not cached as unsupported. It also routes navigation requests to an
 * intercept provider. The two dispatch methods re-read MediaProviders.interceptAggProvider before
 * each check and call its can... methods in a fixed order. The first check that returns true ends
 * the call with true, so the checks after it never run.
 */
package app.doorbell.check

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.channel.cache.ChannelCache
import com.mm.lc.baseplaymodule.utils.hasFishEye
import com.mm.lc.baseplaymodule.utils.isCloudSmartSearch
import app.mediaprovider.MediaProviders

object DoorbellFeatureChecker {

    /** 调用方以 DoorbellFeatureChecker.instance 取用的同一对象 */
    val instance: DoorbellFeatureChecker
        get() = this

    /**
     * True only when the channel is cached, its channelRefSet is non-null, and that set has the
     * property "cm_doorbellO2O"; an unknown uuid gives false.
     */
    fun isDoorbellO2O(uuid: String): Boolean {
        val channel = ChannelCache.getChannel(uuid)
        val refSet = channel?.channelRefSet
        return refSet != null
                && refSet.hasProperty("cm_doorbellO2O")
    }

    /**
     * 是否有中转跳转功能
     */
    fun isChannelSupported(channelUuid: String): Boolean {
        val channel = ChannelCache.getChannel(channelUuid)
        // A null channel short-circuits to false, so hasMiddleJump() is only called on a cached
        // channel.
        return channel != null && channel.hasMiddleJump()
    }

    /**
     * 是否有所需实况能力
     */
    fun isLiveEnabled(uuid: String): Boolean {
        val channel = ChannelCache.getChannel(uuid)
        // The conditions are evaluated left to right, so isCloudSmartSearch() only runs for a
        // cached channel whose mediaConfig is non-null.
        return channel != null
                && channel.mediaConfig != null
                && channel.isCloudSmartSearch()
    }

    /**
     * 是否有所需录像能力
     */
    fun isPlaybackEnabled(uuid: String): Boolean {
        val channel = ChannelCache.getChannel(uuid)
        // Same guard as isLiveEnabled, but the last test is hasFishEye().
        return channel != null
                && channel.mediaConfig != null
                && channel.hasFishEye()
    }

    /**
     * 依次交给拦截提供者处理，任一处理即返回 true
     */
    fun dispatchIntent(
        bundle: Bundle,
        channelUuid: String,
        context: Context?
    ): Boolean {
        // A null context or one that is not an Activity skips every check and returns false;
        // inside the block the smart cast lets context be passed as an Activity.
        if (context is Activity) {
            val basePlayProvider =
                MediaProviders.interceptAggProvider
            // The order is canPlayChannel, canGotoDetail, canGotoBackPlay, then canOpenChannel.
            if (basePlayProvider != null
                && basePlayProvider.canPlayChannel(channelUuid, context)
            ) {
                return true
            }
            val tagProvider =
                MediaProviders.interceptAggProvider
            if (tagProvider != null
                && tagProvider.canGotoDetail(bundle, context)
            ) {
                return true
            }
            val recordProvider =
                MediaProviders.interceptAggProvider
            if (recordProvider != null
                && recordProvider.canGotoBackPlay(
                    bundle,
                    context
                )
            ) {
                return true
            }
            val middleJumpProvider =
                MediaProviders.interceptAggProvider
            if (middleJumpProvider != null
                && middleJumpProvider.canOpenChannel(
                    channelUuid,
                    context
                )
            ) {
                return true
            }
        }
        // Reached when there is no provider or when none of the checks accepted the request.
        return false
    }

    /**
     * 依次交给拦截提供者处理，任一处理即返回 true
     */
    fun dispatchQuery(
        bundle: Bundle,
        channelUuid: String,
        activity: Activity?,
        queryType: String?,
        filterType: String?
    ): Boolean {

        // A null activity returns false. Otherwise the order is canQueryPlayback (queryType and
        // filterType are passed through even when null), then canGotoPlayback, then
        // canGotoBackPlayAuto.
        if (activity != null) {
            val queryAdapter =
                MediaProviders.interceptAggProvider
            if (queryAdapter != null
                && queryAdapter.canQueryPlayback(
                    channelUuid,
                    activity,
                    queryType,
                    filterType
                )
            ) {
                return true
            }
            val playbackAdapter =
                MediaProviders.interceptAggProvider
            if (playbackAdapter != null
                && playbackAdapter.canGotoPlayback(
                    bundle,
                    activity
                )
            ) {
                return true
            }
            val autoPlaybackAdapter =
                MediaProviders.interceptAggProvider
            if (autoPlaybackAdapter != null
                && autoPlaybackAdapter.canGotoBackPlayAuto(
                    bundle,
                    activity
                )
            ) {
                return true
            }
        }
        return false
    }

}
