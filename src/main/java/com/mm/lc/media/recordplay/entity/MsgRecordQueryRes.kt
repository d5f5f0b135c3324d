/*
 * Pairs a nullable record list response with its alarm message; only the response is exposed,
 * through getResponse, though data-class equality compares both.
 */
package com.mm.lc.media.recordplay.entity

import holder.RecordListHolder

import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 消息录像查询结果.
 *
 * @constructor Create empty Msg record query res
 */
data class MsgRecordQueryRes(
    private val response: RecordListHolder<RecordInfo>?,
    private val messageInfo: UniAlarmMessageInfo
) {
    /**
     * 获取响应.
     */
    fun getResponse(): RecordListHolder<RecordInfo>? {
        // Returns null when the result was built without a record list.
        return response
    }
}
