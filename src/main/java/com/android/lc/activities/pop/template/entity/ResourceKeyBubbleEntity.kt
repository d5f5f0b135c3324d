/*
 * Holds bubble configuration: an event id, nullable keys and link, and a display duration that
 * defaults to zero.
 */
package com.android.lc.activities.pop.template.entity

import com.lc.btl.lf.bean.DataInfo

class ResourceKeyBubbleEntity : DataInfo() {
    var eventId: String = ""
    var iconKey: String? = null
    var linkUrl: String? = null
    var contentKey: String? = null
    var submitKey: String? = null

    /**
     * 气泡展示时长
     */
    var displayDurationTime: Int = 0
}
