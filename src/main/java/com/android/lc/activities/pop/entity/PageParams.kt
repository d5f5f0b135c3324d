package com.android.lc.activities.pop.entity

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * A page registered with the pop-up rules: the activity showing it, its page type (the id its
 * pop-up events go by) and the device and channel it shows, if any.
 */
class PageParams(
    val activity: FragmentActivity,
    val pageType: String?,
    val productId: String?,
    val deviceId: String?,
    val channelId: String?
) {
    val context: Context
        get() = activity

    /** The page type, under the name the pop-up events read it. */
    val eventId: String?
        get() = pageType
}
