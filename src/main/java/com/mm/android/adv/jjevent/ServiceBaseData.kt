/*
 * Base class for service-data events. Subclasses fill the protected fields, and report passes the
 * whole object to EventReporter as a ServiceData event with format "V3".
 */
package com.mm.android.adv.jjevent

import com.mm.android.mobilecommon.jjevent.bean.EventBean
import reporting.EventReporter
import java.io.Serializable

/**
 * description: 基础数据，有sc_id和sc_name两个字段
 *
 */
open class ServiceBaseData : Serializable {

    /**
     * 事件ID
     */
    protected var evId: String? = null

    /**
     * 来源页
     */
    protected var scId: String? = null
    /**
     * 来源业务
     */
    protected var scName: String? = null

    /**
     * 时间戳
     */
    protected var timestamp: Long? = null
    /**
     * 日志编号
     */
    protected val logId = "valueadded"
    /**
     * 业务名称
     */
    protected val seId = "seAddedInner"

    /**
     * 事件上报
     */
    open fun report() {
        // Both time arguments are read from the clock separately, and the timestamp field plays no
        // part in this call.
        EventReporter.report(
            EventBean.EventType.ServiceData.type,
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            this,"V3")
    }
}
