/*
 * Pairs a CloudPicListController with an AlarmFilterImpl filter and a CloudDefaultVeltaTixSource
 * repository. reload only calls cancelAll on the controller.
 */
package app.record.module

import alarmfilter.AlarmFilterImpl
import veltatix.CloudDefaultVeltaTixSource
import com.mm.lc.media.record.controller.biz.list.CloudPicListController

class CalreRioModule : RecordModule {
    override val listController = CloudPicListController()

    /**
     * 数据源
     */
    override val dataSource = AlarmFilterImpl()

    override val repository = CloudDefaultVeltaTixSource()

    fun reload() {
        listController.cancelAll()
    }
}
