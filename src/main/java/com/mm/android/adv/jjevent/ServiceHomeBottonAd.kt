/*
 * Click event for the home banner. It is built by chaining setters that each return this, then
 * sent through report.
 */
package com.mm.android.adv.jjevent

import com.mm.android.mobilecommon.jjevent.bean.EventBean
import reporting.EventReporter

class ServiceHomeBottonAd : ServiceBaseData() {

    protected var destPage: String? = null

    /**
     * This is the same call as the base report, and the object passed includes destPage.
     */
    override fun report() {
        EventReporter.report(
            EventBean.EventType.ServiceData.type,
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            this,"V3")
    }

    /**
     * 事件id Eventevid
     */
    fun setEvid(evId: String): ServiceHomeBottonAd {
        this.evId = evId
        return this
    }

    /**
     * 来源页
     */
    fun setScId_2(scId: String): ServiceHomeBottonAd {
        this.scId = scId
        return this
    }

    /**
     * time_stamp
     */
    fun setTimeStamp(timeStamp: Long): ServiceHomeBottonAd {
        this.timestamp = timeStamp
        return this
    }

    /**
     * 页面链接
     */
    fun setDestPage_2(destPage: String): ServiceHomeBottonAd {
        // The plugin reuses one instance, so the last destination stays until the next click
        // overwrites it.
        this.destPage = destPage
        return this
    }
}
