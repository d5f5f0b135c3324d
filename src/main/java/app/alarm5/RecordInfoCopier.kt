/*
 * Extension functions that clone a RecordInfo for channel 0 or channel 1. Each copies a fixed list
 * of fields into a new object, then overrides the channel index and record id. The id gets a _C0
 * or _C1 suffix, so an id of abc becomes abc_C0 or abc_C1 and the two copies stay distinct. Fields
 * outside the list, such as eventType and recordInfoType, keep the defaults of a fresh RecordInfo.
 */
package app.alarm5

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 将一个RecordInfo的属性复制给另一个RecordInfo，并将通道号设置为0。
 *
 */
fun RecordInfo.toChannelZero(): RecordInfo {
    return RecordInfo().apply {
        deviceSnCode = this@toChannelZero.deviceSnCode
        channelIndex = this@toChannelZero.channelIndex
        productId = this@toChannelZero.productId
        isCloud = this@toChannelZero.isCloud
        cloudUrl = this@toChannelZero.cloudUrl
        type = this@toChannelZero.type
        videoType = this@toChannelZero.videoType
        backgroudThumbUrl = this@toChannelZero.backgroudThumbUrl
        region = this@toChannelZero.region
        recordId = this@toChannelZero.recordId
        encryptMode = this@toChannelZero.encryptMode
        encryptSecret = this@toChannelZero.encryptSecret
        startTime = this@toChannelZero.startTime
        endTime = this@toChannelZero.endTime
        size = this@toChannelZero.size
        devPlatform = this@toChannelZero.devPlatform
        strategyType = this@toChannelZero.strategyType
        pairKey = this@toChannelZero.pairKey
        // These assignments come after the copies above, so they replace the copied channel index
        // and record id; the suffix reads the new channelIndex.
        channelIndex = "0" // 强制设置通道号为0
        recordId = "${this@toChannelZero.recordId}_C$channelIndex"
    }
}
 
/**
 * 将一个RecordInfo的属性复制给另一个RecordInfo，并将通道号设置为1。
 *
 */
fun RecordInfo.toChannelOne(): RecordInfo {
    return RecordInfo().apply {
        deviceSnCode = this@toChannelOne.deviceSnCode
        channelIndex = this@toChannelOne.channelIndex
        productId = this@toChannelOne.productId
        isCloud = this@toChannelOne.isCloud
        cloudUrl = this@toChannelOne.cloudUrl
        type = this@toChannelOne.type
        videoType = this@toChannelOne.videoType
        backgroudThumbUrl = this@toChannelOne.backgroudThumbUrl
        region = this@toChannelOne.region
        recordId = this@toChannelOne.recordId
        encryptMode = this@toChannelOne.encryptMode
        encryptSecret = this@toChannelOne.encryptSecret
        startTime = this@toChannelOne.startTime
        endTime = this@toChannelOne.endTime
        size = this@toChannelOne.size
        devPlatform = this@toChannelOne.devPlatform
        strategyType = this@toChannelOne.strategyType
        pairKey = this@toChannelOne.pairKey
        // Same override as toChannelZero, with index 1.
        channelIndex = "1"
        recordId = "${this@toChannelOne.recordId}_C$channelIndex"
    }
}
