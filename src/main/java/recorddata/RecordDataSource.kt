/*
 * Caches records per day and event type under a string key. saveRecords stores copies of the list
 * and of the multi-picture map. getMultiRecords hands out a copy, while getRecords returns the
 * stored list. All four methods are synchronized on the instance, so calls from several threads
 * take turns.
 */
package recorddata

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import dateutil.DateUtils

/**
 * 录像列表的内存缓存：按日期（天）与事件类型保存一天的录像，以及多目设备每条主录像对应的各画面录像
 */
open class RecordDataSource {
    private val records = HashMap<String, List<RecordInfo>>()
    private val multiRecords = HashMap<String, LinkedHashMap<RecordInfo, List<RecordInfo>>>()

    /**
     * The key keeps only the yyyyMMdd date, so times on the same day share an entry. A null
     * multiType gives the same key as an empty one.
     */
    private fun key(date: Long, multiType: String?): String =
        DateUtils.formatDate(date, "yyyyMMdd") + "_" + (multiType ?: "")

    @Synchronized
    fun saveRecords(
        date: Long,
        multiType: String?,
        records: List<RecordInfo>,
        multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>
    ) {
        val key = key(date, multiType)
        // Saving replaces the whole day's entry. Copying the containers keeps later changes to the
        // caller's collections out of the cache, though the RecordInfo objects are shared.
        this.records[key] = ArrayList(records)
        this.multiRecords[key] = LinkedHashMap(multiRecords)
    }

    @Synchronized
    fun getRecords(date: Long, multiType: String?): List<RecordInfo> = records[key(date, multiType)] ?: emptyList()

    @Synchronized
    fun getMultiRecords(date: Long, multiType: String?): LinkedHashMap<RecordInfo, List<RecordInfo>> =
        LinkedHashMap(multiRecords[key(date, multiType)] ?: LinkedHashMap())

    /**
     * Returns false both for a day that was never saved and for one saved with an empty list.
     */
    @Synchronized
    fun hasRecords(date: Long, multiType: String?): Boolean = !records[key(date, multiType)].isNullOrEmpty()
}
