/*
 * Adapts a channel, given as shared Ref holders, to ChannelQueryParams for the message query.
 * Getters read the holders at call time rather than copying them. Availability is resolved freshly
 * on each call from the basic-device cache and the channel cache, and the track report passed in
 * is handed back as given.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.message.model.param.MessageTrackReport
import com.mm.lc.media.base.message.utils.MessageUtils
import kotlin.jvm.internal.Ref
import alarmquery.AlarmQuery as ChannelQueryParams
import alarmquery.MessageReportInfo

internal class MessageChannelInfo(
    private val deviceIdRef: Ref.ObjectRef<String>,
    private val productIdRef: Ref.ObjectRef<String>,
    private val channelIdRef: Ref.ObjectRef<String>,
    private val nameRef: Ref.ObjectRef<String>,
    private val report: MessageTrackReport
) : ChannelQueryParams {
    /**
     * Throws NumberFormatException when the held channel id is not a plain integer string, because
     * String.toInt does no fallback.
     */
    override fun getChannelId(): Int = channelIdRef.element.toInt()

    override fun getDeviceId(): String = deviceIdRef.element

    override fun getProductId(): String = productIdRef.element

    override fun getName(): String = nameRef.element

    override fun isChannelAvailable(): Boolean {
        // A null basic device leaves the NVR ids null. Only the channel's own product, device and
        // channel ids then form the UUID for the cache lookup.
        val basicDevice = BasicInfoCacheManager.getBasicDevice(
            productIdRef.element,
            deviceIdRef.element
        )
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                productIdRef.element, deviceIdRef.element, channelIdRef.element,
                basicDevice?.nvrDevInfo?.productId, basicDevice?.nvrDevInfo?.deviceId
            )
        )
        return MessageUtils.isChannelAvailable(channel)
    }

    override fun getTrackReport(): MessageReportInfo {
        return report
    }
}
