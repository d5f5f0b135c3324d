/*
 * Module for the local list: a LocalListController, no alarm filter and a DeviceVeltaTixSource
 * repository. reload only calls cancelAll on the controller.
 */
package app.record.module

import alarmfilter.AlarmFilter
import veltatix.DeviceVeltaTixSource
import com.mm.lc.media.record.controller.biz.list.LocalListController

/**
 * 本地页面控制类
 */
class LocalListRecordModule : RecordModule {
    override val listController = LocalListController()

    /**
     * 数据源
     */
    override val dataSource: AlarmFilter? = null

    override val repository = DeviceVeltaTixSource()

    fun reload() {
        listController.cancelAll()
    }
}
