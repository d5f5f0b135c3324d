/*
 * Combines an NvrListController, no alarm filter and a DeviceVeltaTixBindSource repository. reload
 * only calls cancelAll on the controller.
 */
package app.record.module

import alarmfilter.AlarmFilter
import veltatix.DeviceVeltaTixBindSource
import com.mm.lc.media.record.controller.biz.list.NvrListController

/**
 * NVR页面控制类
 */
class NvrRecordModule : RecordModule {
    override val listController = NvrListController()

    /**
     * 数据源
     */
    override val dataSource: AlarmFilter? = null

    override val repository = DeviceVeltaTixBindSource()

    fun reload() {
        listController.cancelAll()
    }
}
