package com.mm.android.mobilecommon.jjevent.bean

import android.util.Log
import com.google.gson.Gson

/**
 * A feature-exposure event for the analytics log: where the feature showed, on which device and
 * channel, and what it carried. report() writes it as JSON to the log.
 */
class AndroidFeatureExpReport {
    private var posId: String? = null
    private var pid: String? = null
    private var did: String? = null
    private var cid: String? = null
    var carryContent: String? = null
    private val timestamp = System.currentTimeMillis()

    fun setPosId(posId: String?) = apply { this.posId = posId }

    fun setPid(pid: String?) = apply { this.pid = pid }

    fun setDid(did: String?) = apply { this.did = did }

    fun setCid(cid: String?) = apply { this.cid = cid }

    fun setCarryContent(content: String?) = apply { this.carryContent = content }

    fun report() {
        Log.i("Analytics", "AndroidFeatureExpReport " + Gson().toJson(this))
    }
}
