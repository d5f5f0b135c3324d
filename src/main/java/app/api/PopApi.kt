/*
 * Declares the activity pop-up queries: one for the home page, one for a media page keyed by
 * product, device and channel ids plus basic device info, and isRequestFinish for a query in
 * flight.
 */
package app.api

import com.android.lc.activities.pop.entity.ActivityPopListInfo
import com.lc.device.model.BasicDeviceInfo

/**
 * 活动弹窗数据接口：查询首页/媒体页的弹窗列表，结果（失败为 null）回调在主线程
 */
interface PopApi {
    /** 没有正在进行的查询时为 true */
    fun isRequestFinish(): Boolean

    fun queryHomeActivityInfos(callback: (ActivityPopListInfo?) -> Unit)

    fun queryMediaActivityInfos(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        productInfoBean: BasicDeviceInfo?,
        callback: (ActivityPopListInfo?) -> Unit
    )
}
