package app.calrerio.result

import app.recorddata.RecordGroup
import com.mm.android.mediabizapi.CommonRecordInfo

/**
 * 云录像聚合查询的结果：按时间排列的主录像与其分组（pairKey 对应组内各画面的录像），以及按原顺序排列的主录像与分组。
 * 作为 RecordGroup，每条主录像对应它的整组录像
 */
class RecordsAggregateResult<T : CommonRecordInfo>(
    val pageRecords: ArrayList<T>,
    val pageGroups: HashMap<String, ArrayList<T>>,
    val sortedRecords: ArrayList<T>,
    val sortedGroups: LinkedHashMap<String, ArrayList<T>>
) : RecordGroup<T>(pageRecords, LinkedHashMap(pageRecords.associateWith { record ->
    pageGroups[if (pageGroups.containsKey(record.pairKey)) record.pairKey else record.recordId] ?: listOf(record)
}))
