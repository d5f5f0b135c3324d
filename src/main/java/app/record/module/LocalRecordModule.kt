/*
 * Pairs a CloudListController with an EventTypeList filter and a CalreRioMaskSource repository.
 * reload only calls cancelAll on the controller.
 */
package app.record.module

import alarmfilter.EventTypeList
import veltatix.CalreRioMaskSource
import com.mm.lc.media.record.controller.biz.list.CloudListController

class LocalRecordModule : RecordModule {
    override val listController = CloudListController()

    /**
     * 数据源
     */
    override val dataSource = EventTypeList()

    override val repository = CalreRioMaskSource()

    fun reload() {
        listController.cancelAll()
    }
}
