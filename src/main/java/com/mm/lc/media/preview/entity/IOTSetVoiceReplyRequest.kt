package com.mm.lc.media.preview.entity

import java.io.Serializable

/**
 * RingBell 服务的入参：index 为选中的语音回复序号
 */
data class IOTSetVoiceReplyRequest(val index: Int) : Serializable
