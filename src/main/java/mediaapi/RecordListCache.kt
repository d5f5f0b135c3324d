/*
 * Holds one shared copy of the record list; setRecordList replaces the whole list, copying its
 * elements so later changes to the caller's list do not show here.
 */
package mediaapi

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 列表页交给播放的整列录像（点开其中一条之前存下）。
 */
class RecordListCache private constructor() {
    private val records = ArrayList<RecordInfo>()

    fun setRecordList(list: List<RecordInfo>) {
        records.clear()
        records.addAll(list)
    }

    companion object {
        private val INSTANCE = RecordListCache()

        @JvmStatic
        fun getInstance(): RecordListCache = INSTANCE
    }
}
