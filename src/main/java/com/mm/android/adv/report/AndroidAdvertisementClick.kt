/*
 * Ad click event. Setters fill the fields and return this for chaining, and report sends the
 * object to EventReporter under the AndroidAdvertisementClick type with format "V3".
 */
package com.mm.android.adv.report

import com.mm.android.mobilecommon.jjevent.bean.EventBean
import reporting.EventReporter
import java.io.Serializable

/**
 * description: 广告点击事件
 *
 */
class AndroidAdvertisementClick : Serializable {

    /**
     * Fixed event name, the same for every instance.
     */
    private val event_id: String = "a_operation_ads_click"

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
     * 广告点击类型
     */
    private var a_operaion_ads_clickType: Int? = null

    /**
     * 广告跟踪数据
     */
    private var eventTrackData: String? = null

    /**
     * 事件上报
     */
    fun report() {
        // The two time arguments come from the clock at report time, independent of the timestamp
        // field.
        EventReporter.report(EventBean.EventType.AndroidAdvertisementClick.type, System.currentTimeMillis(), System.currentTimeMillis(), this,"V3")
    }

    /**
     * The click type stays null unless this setter is called.
     */
    fun setAdsClickType(adsClickType: Int): AndroidAdvertisementClick {
        a_operaion_ads_clickType = adsClickType
        return this
    }

    fun setAdsId(adsId: Long?): AndroidAdvertisementClick {
        a_operaion_ads_id = adsId
        return this
    }

    fun setAdsPosition(adsPosition: String?): AndroidAdvertisementClick {
        a_operaion_ads_position = adsPosition
        return this
    }

    fun setEventTrackData(eventTrackData: String?): AndroidAdvertisementClick {
        this.eventTrackData = eventTrackData
        return this
    }

    fun setTimestamp(timestamp: Long?): AndroidAdvertisementClick {
        this.timestamp = timestamp
        return this
    }
}
