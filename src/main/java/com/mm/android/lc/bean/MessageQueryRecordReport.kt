/*
 * A mutable report object reused across queries. init resets every timing and result field to zero
 * or empty, timestamp included, so the query start time has to be set after init.
 */
package com.mm.android.lc.bean

/**
 * 消息录像查询的上报内容：设备、查询开始时刻、最后生效的查询方式（3 token、4 云列表、5 设备时间段、6 设备时间点、
 * 7 云图片）及各方式耗时、总耗时与结果
 */
class MessageQueryRecordReport {
    var pid: String = ""
    var did: String = ""
    var type: Int = 0
    var timestamp: Long = 0
    var query_type: Int = 0
    var query_cloud_token_cost_ms: Int = 0
    var query_cloud_time_cost_ms: Int = 0
    var query_device_point_cost_ms: Int = 0
    var query_device_time_cost_ms: Int = 0
    var query_cloud_picture_cost_ms: Int = 0
    var total_cost_ms: Int = 0
    var res_code: Int = 0
    var res: String = ""

    /** 开始一次新的查询：记下设备，清空上一次的结果 */
    fun init(pid: String, did: String, type: Int) {
        this.pid = pid
        this.did = did
        this.type = type
        timestamp = 0
        query_type = 0
        query_cloud_token_cost_ms = 0
        query_cloud_time_cost_ms = 0
        query_device_point_cost_ms = 0
        query_device_time_cost_ms = 0
        query_cloud_picture_cost_ms = 0
        total_cost_ms = 0
        res_code = 0
        res = ""
    }
}
