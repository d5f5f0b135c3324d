/*
 * Media-record click report event: the caller supplies the ids, screen name and event id, plus an
 * optional attribute defaulting to null; the mode is always Standard.
 */
package com.mm.lc.media.message.report

import com.mm.lc.baseplaymodule.report.BaseEventReport
import com.mm.lc.baseplaymodule.report.annotation.MediaMode

class AndroidMediaRecordClickEvent(
    override val pid: String?,
    override val did: String,
    override val cid: String?,
    override val deviceModel: String?,
    override val screenName: String?,
    override val event_id : String,
    val attribute: String?=null,
): BaseEventReport() {

    override val mediaMode: String
        get() = MediaMode.Standard.mode

}
