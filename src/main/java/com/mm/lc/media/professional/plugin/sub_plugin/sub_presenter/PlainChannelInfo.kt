/*
 * Exposes a channel's ids and name from shared Ref holders as ChannelQueryParams, with no track
 * report attached. Values are read at call time, so later changes to the holders show up.
 * isChannelAvailable repeats the cache lookup on every call.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.media.base.message.utils.MessageUtils
import kotlin.jvm.internal.Ref
import alarmquery.AlarmQuery as ChannelQueryParams
import alarmquery.MessageReportInfo

internal class PlainChannelInfo(
    private val deviceIdRef: Ref.ObjectRef<String>,
    private val productIdRef: Ref.ObjectRef<String>,
    private val channelIdRef: Ref.ObjectRef<String>,
    private val nameRef: Ref.ObjectRef<String>
) : ChannelQueryParams {
    /**
     * If the held channel id is not a valid integer, String.toInt throws NumberFormatException.
     */
    override fun getChannelId(): Int = channelIdRef.element.toInt()

    override fun getDeviceId(): String = deviceIdRef.element

    override fun getProductId(): String = productIdRef.element

    override fun getName(): String = nameRef.element

    override fun isChannelAvailable(): Boolean {
        // The basic device may be missing from the cache. In that case its NVR ids are passed as
        // null when building the channel UUID.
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

    /**
     * This variant carries no track report, so callers must be prepared for null.
     */
    override fun getTrackReport(): MessageReportInfo? = null
}
