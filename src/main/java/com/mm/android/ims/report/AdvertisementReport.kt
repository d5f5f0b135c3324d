package com.mm.android.ims.report

import android.util.Log
import com.google.gson.Gson

/**
 * An ad event for the analytics log: when, where the ad showed, which ad and its tracking data.
 * report() writes the event as JSON to the log, named by the event class.
 */
abstract class AdvertisementReport<T : AdvertisementReport<T>> {
    private var timestamp: Long = 0
    private var adsPosition: String? = null
    private var adsId: Long = 0
    private var eventTrackData: String? = null

    @Suppress("UNCHECKED_CAST")
    fun setTimestamp(timestamp: Long): T = apply { this.timestamp = timestamp } as T

    @Suppress("UNCHECKED_CAST")
    fun setAdsPosition(position: String?): T = apply { this.adsPosition = position } as T

    @Suppress("UNCHECKED_CAST")
    fun setAdsId(id: Long): T = apply { this.adsId = id } as T

    @Suppress("UNCHECKED_CAST")
    fun setEventTrackData(data: String?): T = apply { this.eventTrackData = data } as T

    fun report() {
        Log.i("Analytics", javaClass.simpleName + " " + Gson().toJson(this))
    }
}

class AndroidAdvertisementView : AdvertisementReport<AndroidAdvertisementView>()

class AndroidAdvertisementClick : AdvertisementReport<AndroidAdvertisementClick>()

class AndroidAdvertisementClose : AdvertisementReport<AndroidAdvertisementClose>()
