/*
 * Builds a wifi check record on top of BindDeviceData, adding speedUp, speedDown and latency, all
 * null until their setters run. Setters chain by returning this, while timestamp and result go
 * through base-class setters. report() sends this object under the EventBean wifiDetectData event
 * type with the tag V3.
 */
package com.mm.lc.wificheck.report

import com.mm.android.mobilecommon.jjevent.bean.EventBean
import java.io.Serializable
import reporting.EventReporter

class WifiDetectData : BindDeviceData(), Serializable {

    /**
     * Runs after the base constructor, so every instance ends up with scId set to wifiDetect.
     */
    init {
        scId = "wifiDetect"
    }
    private var speedUp: Double? = null
    private var speedDown : Double? = null
    private var latency: Double? = null

    fun setSpeedUp(speedUp: Double) : WifiDetectData {
        this.speedUp = speedUp
        return this
    }

    fun setSpeedDown(speedDown: Double) : WifiDetectData {
        this.speedDown = speedDown
        return this
    }

    fun setLatency(latency : Double) : WifiDetectData {
        this.latency = latency
        return this
    }

    /**
     * Returns this as WifiDetectData so a chain can continue with the speed and latency setters.
     */
    fun setTimestamp(timestamp : Long) : WifiDetectData {
        super.setTimestamp(timestamp)
        return this
    }

    fun setResValue(res : String) : WifiDetectData {
        super.setRes(res)
        return this
    }

    fun report(){
        EventReporter.reportEvent(EventBean.EventType.wifiDetectData.type, System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
