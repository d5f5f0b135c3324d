/*
 * Report event for a media-message click: only did is required, the mode is always Standard, the
 * screen name is null and the event id is fixed.
 */
package com.mm.lc.media.message.report

import com.mm.lc.baseplaymodule.report.BaseEventReport
import com.mm.lc.baseplaymodule.report.annotation.MediaMode

class AndroidMediaMessageClickEvent(
    override val pid: String? = null,
    override val did: String,
    override val cid: String? = null,
    override val deviceModel: String? = null
): BaseEventReport() {

    override val mediaMode: String
        get() = MediaMode.Standard.mode

    override val screenName: String?  = null

    override val event_id: String
        get() = "a_media_message_click"
}
