package com.mm.android.devicehomemodule.report

import reporting.EventReporter

/**
 * Reports a change of the home page's display settings: which setting, its new value ("on" or
 * "off") and the list mode ("professional" or "standard") it was changed in.
 */
object ReportHelper {

    enum class HomeLocalConfigType(val typeName: String) {
        WEATHER("weather"),
        DEVICE_STATE("deviceState"),
        SHORTCUT("shortcut"),
        GROUP("group"),
        LARGE_VIEW("largeView"),
        LIVE_VIEW_COVER("liveViewCover"),
        QUICK_PREVIEW("quickPreview")
    }

    private class HomeLocalConfig(val configType: String, val value: String, val listMode: String)

    @JvmStatic
    fun report(configType: String, value: String, listMode: String) {
        val now = System.currentTimeMillis()
        EventReporter.trackEvent("AndroidHomeLocalConfig", now, now, HomeLocalConfig(configType, value, listMode), "V3")
    }
}
