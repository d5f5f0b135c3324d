package com.android.lc.activities.pop.template.entity

import com.lc.btl.lf.bean.DataInfo

/**
 * 通用气泡配置标准化数据结构
 * @property eventId 行为事件id
 * @property iconUrl 图标链接
 * @property linkUrl 跳转链接
 * @property guideContent 引导文案
 * @property buttonContent 按钮文案
 * @property carryContent 携带文案
 *
 */
class StandardBubbleEntity : DataInfo() {
    /**
     * eventId defaults to an empty string rather than null, and displayDurationTime defaults to 0.
     */
    var eventId: String = ""
    var iconUrl: String? = null
    var linkUrl: String? = null
    var guideContent: String? = null
    var buttonContent: String? = null
    var carryContent: String? = null

    /**
     * 气泡展示时长
     */
    var displayDurationTime: Int = 0
}
