/*
 * Ad close event that uses the same builder pattern as the click event, plus a rank id. report
 * sends it under the literal type name "AndroidAdvertisementClose" with format "V3".
 */
package com.mm.android.adv.report

import reporting.EventReporter
import java.io.Serializable

/**
 * description: 广告关闭事件
 *
 */
class AndroidAdvertisementClose : Serializable {

    private val event_id: String = "a_operation_ads_close"

    /**
     * 本地时间
     */
    private var timestamp: Long? = 0

    /**
     * 广告ID
     */
    private var a_operaion_ads_id: Long? = null

    /**
     * 广告位置
     */
    private var a_operaion_ads_position: String? = null

    /**
     * 广告顺序位
     */
    private var a_operaion_ads_rank_id: Long? = null

    /**
     * 广告跟踪数据
     */
    private var eventTrackData: String? = null

    /**
     * 事件上报
     */
    fun report() {
        // The event type here is a string literal, while the view and click events use EventBean
        // constants.
        EventReporter.report("AndroidAdvertisementClose", System.currentTimeMillis(), System.currentTimeMillis(), this,"V3")
    }

    fun setAdsId(adsId: Long?): AndroidAdvertisementClose {
        a_operaion_ads_id = adsId
        return this
    }

    fun setAdsPosition(adsPosition: String?): AndroidAdvertisementClose {
        a_operaion_ads_position = adsPosition
        return this
    }

    /**
     * The rank id stays null unless set. The banner close path sets only the timestamp, position,
     * id and tracking data.
     */
    fun setAdsRankId(adsRankId: Long?): AndroidAdvertisementClose {
        a_operaion_ads_rank_id = adsRankId
        return this
    }

    fun setEventTrackData(eventTrackData: String?): AndroidAdvertisementClose {
        this.eventTrackData = eventTrackData
        return this
    }

    fun setTimestamp(timestamp: Long?): AndroidAdvertisementClose {
        this.timestamp = timestamp
        return this
    }
}
