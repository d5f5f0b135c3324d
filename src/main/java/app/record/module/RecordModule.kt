/*
 * Each record module supplies a list controller, a repository and an alarm filter, which is null
 * where the module has none.
 */
package app.record.module

import alarmfilter.AlarmFilter
import veltatix.VeltaTixSource
import com.mm.lc.media.record.controller.biz.list.BaseRecordListController

interface RecordModule {
    val listController: BaseRecordListController

    val dataSource: AlarmFilter?

    val repository: VeltaTixSource
}
