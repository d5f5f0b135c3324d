/*
 * Ad impression event built by chained setters. report sends it to EventReporter under the
 * AndroidAdvertisementView type with format "V3", using the clock at report time.
 */
package com.mm.android.adv.report

import com.mm.android.mobilecommon.jjevent.bean.EventBean
import reporting.EventReporter
import java.io.Serializable

/**
 * description: 广告View事件
 *
 */
class AndroidAdvertisementView : Serializable {

    private val event_id: String = "a_operation_ads_view"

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
     * 广告跟踪数据
     */
    private var eventTrackData: String? = null

    /**
     * 事件上报
     */
    fun report() {
        EventReporter.report(EventBean.EventType.AndroidAdvertisementView.type, System.currentTimeMillis(), System.currentTimeMillis(), this,"V3")
    }

    /**
     * Accepts null, so an ad without an id is reported with a null id.
     */
    fun setAdsId(adsId: Long?): AndroidAdvertisementView {
        a_operaion_ads_id = adsId
        return this
    }

    fun setAdsPosition(adsPosition: String?): AndroidAdvertisementView {
        a_operaion_ads_position = adsPosition
        return this
    }

    fun setEventTrackData(eventTrackData: String?): AndroidAdvertisementView {
        this.eventTrackData = eventTrackData
        return this
    }

    fun setTimestamp(timestamp: Long?): AndroidAdvertisementView {
        this.timestamp = timestamp
        return this
    }
}
