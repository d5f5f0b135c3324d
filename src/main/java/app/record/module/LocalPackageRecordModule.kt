package app.record.module

import alarmfilter.AlarmFilter
import veltatix.DeviceVeltaTixTypeSource
import com.mm.lc.media.record.controller.biz.list.LocalPackageDutyListController

/**
 * 本地页面控制类
 */
class LocalPackageRecordModule : RecordModule {
    /**
     * It has no alarm filter (dataSource is null) and uses the type-based mask source.
     */
    override val listController = LocalPackageDutyListController()

    /**
     * 数据源
     */
    override val dataSource: AlarmFilter? = null

    override val repository = DeviceVeltaTixTypeSource()

    /**
     * Only cancels the list controller's work. There is no filter source here to reset.
     */
    fun reload() {
        listController.cancelAll()
    }
}
