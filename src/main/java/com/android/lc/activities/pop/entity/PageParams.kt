package com.android.lc.activities.pop.entity

import android.app.Activity
import android.content.Context

/**
 * The page a popup is registered or shown for: the activity, the page's popup type and the device
 * channel it shows (empty for pages of no device).
 */
class PageParams(
    val activity: Activity?,
    val pageType: String?,
    val productId: String?,
    val deviceId: String?,
    val channelId: String?,
) {
    val context: Context?
        get() = activity

    /** The popup type is the event the page's popups are looked up by. */
    val eventId: String?
        get() = pageType

    override fun toString(): String = "PageParams(pageType=$pageType, productId=$productId, deviceId=$deviceId, channelId=$channelId)"
}
