/*
 * Fills a timing event from a device channel and reports it in one chain, so the caller only
 * supplies the event, the channel and the outcome.
 */
package com.mm.lc.media.professional.plugin.report

import app.alarm5.PlaybackUtils
import app.media.DeviceChannel
import com.lc.stl.util.NetworkUtil

/**
 * 专业播放页首次播放的结果上报：本次进入页面的耗时埋点带上通道、网络、自进入起的耗时与结果后上报。
 */
object TioReporter {
    @JvmStatic
    fun reportResult(data: AndroidTIOUIData, channel: DeviceChannel, success: Boolean) {
        data.setScId("scReal")
            .setEvId("a_three_in_one_render")
            .setDid(channel.deviceId)
            .setPid(channel.productId)
            .setCid(channel.channelId.toString())
            .setNet(PlaybackUtils.networkTypeName(NetworkUtil.getNetworkType()))
            .setPlayCost(System.currentTimeMillis() - AndroidTIOUIData.getEnterTime())
            .setRes(if (success) "success" else "fail")
            .report()
    }
}
