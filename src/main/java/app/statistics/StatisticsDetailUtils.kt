/*
 * Classifies a statistics device by catalog and channel counts; isMultiChannel checks isMultiView
 * first, so a device with multiView 2 and catalog NVR counts as not multi-channel.
 */
package app.statistics

import com.mm.android.devicehomestatisticsmodule.entity.StatisticsDetailBean

fun StatisticsDetailBean.isTs(): Boolean = "TS" == this.catalog

fun StatisticsDetailBean.isMultiChannel(): Boolean {
    if (isMultiView()) return false
    if ("NVR" == this.catalog ||
        "DVR" == this.catalog ||
        "HCVR" == this.catalog) return true
    if (!this.channelList.isNullOrEmpty() && this.channelList!!.size > 1) return true
    if (this.channelNum > 1) return true
    if (isTs()) return true
    return false
}

fun StatisticsDetailBean.isMultiView(): Boolean = this.multiView > 1
