package com.mm.lc.media.record.controller.biz.list

import recordcallback.RecordCallbackBase
import app.device4.RecordManager
import media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.concurrent.FutureTask

abstract class BaseRecordListController : RecordListController {
    /**
     * Lazy so the abstract controllerName is read on first use, after the subclass is built, not
     * during the base constructor.
     */
    private val helperLazy = lazy { createHelper() }

    val helper: RecordManager by helperLazy

    abstract val controllerName: String

    private var pendingTask: FutureTask<Any>? = null
    var pageTask: FutureTask<Any>? = null
    var aggregateTask: FutureTask<Any>? = null
    var detailTask: FutureTask<Any>? = null
    var downloadTask: FutureTask<Any>? = null

    /**
     * Reading helper here creates the manager if it was never used. cancel(true) interrupts
     * running tasks; the fields keep their references afterwards.
     */
    open fun cancelAll() {
        helper.release()
        pendingTask?.cancel(true)
        pageTask?.cancel(true)
        aggregateTask?.cancel(true)
        detailTask?.cancel(true)
        downloadTask?.cancel(true)
    }

    private fun createHelper(): RecordManager {
        return RecordManager(controllerName)
    }

    /**
     * Whether the list shows the record in a lower form than it was made (a multi-lens record kept
     * as one lens only): such a record opens on its own, not with its lenses. None is, unless a list
     * says so.
     */
    open fun isDowngradedRecord(lcMediaChannel: MediaChannel?, recordInfo: RecordInfo, isMultiCamera: Boolean): Boolean = false

    open fun queryRecordByAll(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String = "",
        order: Boolean = true,
        callback: RecordCallbackBase? = null
    ) {
    }

    open fun queryRecordByPage(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String = "",
        order: Boolean = true,
        callback: RecordCallbackBase? = null
    ) {
    }
}
