package com.mm.lc.baseplaymodule.servicebubble.engine.fetch.bean

/**
 * 本地生成的服务气泡内容：引导文字、按钮文字、点按钮打开的链接与显示时长（秒）。
 */
class LocalDisplayContents {
    var guideContent: String? = null
    var buttonContent: String? = null
    var linkUrl: String? = null
    var displayDurationTime: Int = 0
}
