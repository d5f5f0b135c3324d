/*
 * Exposes only dismiss, so holders can close the panel but not open it.
 */
package com.mm.lc.media.preview.ui

/**
 * 直播页的云台面板；全景不可用而云台可用时，直播插件先收起它。页面装上面板前插件里为 null。
 */
interface PtzController {
    fun dismiss()
}
