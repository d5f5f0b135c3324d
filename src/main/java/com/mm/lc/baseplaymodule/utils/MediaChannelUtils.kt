package com.mm.lc.baseplaymodule.utils

import media.MediaChannel

/**
 * 通道工具：MediaChannelUtilsKt 里的扩展函数，以对象方法的形式供调用方使用
 */
object MediaChannelUtils {

    /** 通道（type 为 4 时取设备状态）是否带有该能力标记 */
    @JvmStatic
    fun hasFlagProperty(channel: MediaChannel?, property: String, type: Int?): Boolean =
        channel?.hasFlagProperty(property, type) ?: false

    /** 本地录像一页的条数（type 为 4 时取关联设备的），未下发时 30 */
    @JvmStatic
    fun getPageSize(channel: MediaChannel?, type: Int?): Int = channel?.getPageSize(type) ?: 30

    /** 通道是否支持云端智能搜索 */
    @JvmStatic
    fun isCloudSmartSearch(channel: MediaChannel?): Boolean = channel.isCloudSmartSearch()

    /** 通道的云录像没有缩略帧（拖动进度条时只显示时间） */
    @JvmStatic
    fun isNoThumb(channel: MediaChannel?): Boolean = channel?.channelRefSet?.hasProperty("CloudThumb") != true
}
