package com.mm.lc.media.base.message.bean

import com.lc.lib.rn.react.bean.StartRNViewExtendParam

/**
 * Parameters of the AI chat page opened from the message list: the time it was opened (seconds),
 * whether the keyboard stays hidden ("1") or opens ("0"), and the page it came from.
 */
class AgentSearchParam(
    var time: Int,
    var hideKeyboard: String,
    var source: String
) : StartRNViewExtendParam()
