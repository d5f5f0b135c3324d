package com.mm.lc.media.record.bean

import java.util.Calendar

/**
 * EventBus 事件：这些录像已被删除；time 为删除时间，recordType 为录像所在的页签类型
 */
class RecordDeleteEvent @JvmOverloads constructor(
    val time: Calendar,
    val recordIds: List<String?>,
    val recordType: String? = null
)
