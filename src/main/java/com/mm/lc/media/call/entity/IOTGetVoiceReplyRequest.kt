package com.mm.lc.media.call.entity

import java.io.Serializable

/**
 * GetVoiceReply 服务的入参：从 offset 起取 count 条，type 为空时不按类型筛选
 */
data class IOTGetVoiceReplyRequest(val offset: Int, val count: Int, val type: Int?) : Serializable
