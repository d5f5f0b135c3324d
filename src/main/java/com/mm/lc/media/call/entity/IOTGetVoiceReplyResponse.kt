/*
 * Holds the GetVoiceReply result as plain values. Each VoiceReply carries the reply's name and
 * index, plus numeric relate-type, ring-mode, state and type codes.
 */
package com.mm.lc.media.call.entity

import java.io.Serializable

/**
 * GetVoiceReply 服务的出参：当前选中的回复序号与全部回复
 */
data class IOTGetVoiceReplyResponse(val ringIndex: Int, val list: List<VoiceReply>) : Serializable {

    data class VoiceReply(
        val name: String,
        val index: Int,
        val relateType: Int,
        val ringMode: Int,
        val state: Int,
        val type: Int,
    ) : Serializable
}
