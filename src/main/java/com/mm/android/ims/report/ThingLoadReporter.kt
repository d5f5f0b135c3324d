package com.mm.android.ims.report

import org.json.JSONObject
import reporting.EventReporter

/** Reports how long loading the cloud (platform) and the device (standard) thing models took, in ms. */
class ThingLoadReporter {
    private var cloudModelCost = 0L
    private var devModelCost = 0L

    fun setCloudModelCost(cost: Long) = apply { cloudModelCost = cost }

    fun setDevModelCost(cost: Long) = apply { devModelCost = cost }

    fun report() {
        val data = JSONObject().put("cloudModelCost", cloudModelCost).put("devModelCost", devModelCost)
        val now = System.currentTimeMillis()
        EventReporter.report("ThingLoadCost", now, now, data, "V3")
    }
}
