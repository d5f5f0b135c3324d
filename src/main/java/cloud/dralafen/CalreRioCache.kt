/*
 * Keeps cloud records in one of two RecordDao stores, one for RecordInfo and one for
 * CloudImageRecord. Each store is built lazily on first use from AppContextHolder's context. Add
 * and query methods pick the store by comparing the passed Class token with the two entity
 * classes. For any other class, addRecord does nothing, addRecords returns false,
 * queryRecordsByIds returns an empty list and the other queries return null. Every operation is
 * scoped by did, cid and pid. The two date queries first turn a millisecond timestamp into
 * formatted bounds for that local day.
 */
package cloud.dralafen

import appcontext.AppContextHolder
import record3.RecordDao
import com.mm.android.lc.db.entity.BaseRecord
import com.mm.android.lc.db.entity.CloudImageRecord
import com.mm.android.lc.db.entity.RecordInfo
import java.util.Calendar
import dateutil.DateUtils

class CalreRioCache {

    /**
     * The checked cast throws ClassCastException if record's runtime type does not match the class
     * chosen by vClass. No save result comes back from this method.
     */
    fun <V : BaseRecord> addRecord(record: V, vClass: Class<V>) {
        if (vClass == RecordInfo::class.java) {
            recordInfoDao.saveRecord(record as RecordInfo)
        } else if (vClass == CloudImageRecord::class.java) {
            cloudImageDao.saveRecord(record as CloudImageRecord)
        }
    }

    /**
     * Returns the DAO's saveRecords result. The list cast is unchecked, so the elements are not
     * verified here and any nulls the nullable bound allows are passed through to the DAO.
     */
    fun <V : BaseRecord?> addRecords(list: List<V>, vClass: Class<V>): Boolean {
        return if (vClass == RecordInfo::class.java) {
            recordInfoDao.saveRecords(list as List<RecordInfo>)
        } else if (vClass == CloudImageRecord::class.java) {
            cloudImageDao.saveRecords(list as List<CloudImageRecord>)
        } else {
            false
        }
    }

    /**
     * The match is exact and case-sensitive: "picture" goes to the image store, while "video",
     * "Picture" or null go to the RecordInfo store. This DAO call takes cid as a String.
     */
    fun deleteRecordsByExpireTime(did:String, cid: Int, pid: String, expireTime: String, fileType: String?) {
        if (fileType == "picture") {
            cloudImageDao.deleteExpired(did, cid.toString(), pid, expireTime)
        } else {
            recordInfoDao.deleteExpired(did, cid.toString(), pid, expireTime)
        }
    }

    /**
     * Unlike the expiry and time-range deletes, this DAO call takes cid as an Int. The ids are
     * passed on as a single list.
     */
    fun deleteRecordsByIds(did:String, cid: Int, pid: String, recordIds: List<String>, fileType: String?) {
        if (fileType == "picture") {
            cloudImageDao.deleteRecords(did, cid, pid, recordIds)
        } else {
            recordInfoDao.deleteRecords(did, cid, pid, recordIds)
        }
    }

    /**
     * The begin and end strings and multiType are passed on unchanged, so callers must already
     * format them the way the DAO expects.
     */
    fun deleteRecordsByTimeRange(did:String, cid: Int, pid: String, localBeginTime: String, localEndTime: String, multiType: String, fileType: String?) {
        if (fileType == "picture") {
            cloudImageDao.deleteByMultiType(did, cid.toString(), pid, localBeginTime, localEndTime, multiType)
        } else {
            recordInfoDao.deleteByMultiType(did, cid.toString(), pid, localBeginTime, localEndTime, multiType)
        }
    }

    /**
     * Removes every record of the did/cid/pid channel, but only from the store chosen by fileType.
     */
    fun clearRecords(did:String, cid: Int, pid: String, fileType: String?) {
        if (fileType == "picture") {
            cloudImageDao.deleteByChannel(did, cid, pid)
        } else {
            recordInfoDao.deleteByChannel(did, cid, pid)
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so each CalreRioCache builds this DAO at most once,
     * even if threads touch it at the same time. AppContextHolder must hold a context by then.
     */
    private val recordInfoDao: RecordDao<RecordInfo> by lazy {
        createRecordInfoCache()
    }
    private fun createRecordInfoCache(): RecordDao<RecordInfo> {
        return RecordDao(AppContextHolder.getContext(), RecordInfo::class.java)
    }

    private val cloudImageDao: RecordDao<CloudImageRecord> by lazy {
        createCloudImageCache()
    }

    private fun createCloudImageCache(): RecordDao<CloudImageRecord> {
        return RecordDao(AppContextHolder.getContext(), CloudImageRecord::class.java)
    }

    /**
     * Reading this accessor forces the DAO to be created if it does not exist yet.
     */
    fun getRecordInfoCache(): RecordDao<RecordInfo> {
        return this.recordInfoDao
    }

    fun getCloudImageCache(): RecordDao<CloudImageRecord> {
        return this.cloudImageDao
    }

    fun <V : BaseRecord?> getRecordById(did:String, cid: Int, pid: String, recordId: String, vClass: Class<V>): V? {
        if (vClass == RecordInfo::class.java) {
            return recordInfoDao.queryRecord(did, cid, pid, recordId) as V?
        } else if (vClass == CloudImageRecord::class.java) {
            return cloudImageDao.queryRecord(did, cid, pid, recordId) as V?
        }
        return null
    }

    /**
     * A null pairKey returns null before either DAO is touched, so neither store gets created on
     * that path.
     */
    fun <V : BaseRecord?> queryRecordsByPairKey(did:String, cid: Int, pid: String, vClass: Class<V>, pairKey: String?, order: Boolean): List<V>? {
        if (pairKey == null) return null
        return if (vClass == RecordInfo::class.java) {
            recordInfoDao.queryRecords(did, cid, pid, pairKey, order) as List<V>?
        } else if (vClass == CloudImageRecord::class.java) {
            cloudImageDao.queryRecords(did, cid, pid, pairKey, order) as List<V>?
        } else {
            null
        }
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so the day's bounds follow local
     * time. For example, a queryDate at 14:30 gives a begin of that day at 00:00:00 and an end of
     * that day at 23:59:59. The false argument is fixed, while position and channelId are
     * forwarded.
     */
    fun <V : BaseRecord?> queryRecordByDate(did: String, cid: Int, pid: String, queryDate: Long, vClass: Class<V>, position: Int, channelId: String?): V? {
        // Bounds of the day of queryDate: 00:00:00.000 to 23:59:59.000
        val instance: Calendar = Calendar.getInstance()
        instance.setTimeInMillis(queryDate)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val localBeginTime: String = DateUtils.formatTime(instance.getTimeInMillis())
        // The begin string has already been formatted, so the same Calendar can be safely moved to
        // the end of the day.
        instance.set(Calendar.HOUR_OF_DAY, 23)
        instance.set(Calendar.MINUTE, 59)
        instance.set(Calendar.SECOND, 59)
        instance.set(Calendar.MILLISECOND, 0)

        val localEndTime: String = DateUtils.formatTime(instance.getTimeInMillis())
        if (vClass == RecordInfo::class.java) {
            return recordInfoDao.queryRecordInTime(did, cid, pid, localBeginTime, localEndTime, false, position, channelId) as V?
        } else if (vClass == CloudImageRecord::class.java) {
            return cloudImageDao.queryRecordInTime(did, cid, pid, localBeginTime, localEndTime, false, position, channelId) as V?
        } else {
            return null
        }
    }

    /**
     * Runs one DAO query per id and skips ids that return no record. The result keeps the order of
     * recordIds, repeats entries for duplicate ids, can be shorter than the input and is never
     * null. An unknown class gives an empty list.
     */
    fun <V : BaseRecord?> queryRecordsByIds(did:String, cid: Int, pid: String, recordIds: List<String>, vClass: Class<V>): List<V> {
        val list = mutableListOf<BaseRecord>()

        if (vClass == RecordInfo::class.java) {
            for (recordId in recordIds) {
                val recordInfo = recordInfoDao.queryRecord(did, cid, pid, recordId) as RecordInfo?
                if (recordInfo != null) {
                    list.add(recordInfo)
                }
            }
        } else if (vClass == CloudImageRecord::class.java) {
            for (recordId in recordIds) {
                val record = cloudImageDao.queryRecord(did, cid, pid, recordId) as CloudImageRecord?
                if (record != null) {
                    list.add(record)
                }
            }
        }
        return list as List<V>
    }

    /**
     * This query takes cid as an Int, while deleteExpired receives it as a String.
     */
    fun <V : BaseRecord?> queryRecordsByExpireTime(did:String, cid: Int, pid: String, time: String, vClass: Class<V>): List<V>? {
        return if (vClass == RecordInfo::class.java) {
            recordInfoDao.queryExpired(did, cid, pid, time) as List<V>?
        } else if (vClass == CloudImageRecord::class.java) {
            cloudImageDao.queryExpired(did, cid, pid, time) as List<V>?
        } else {
            null
        }
    }

    /**
     * Uses the same day bounds as queryRecordByDate. A null multiType is forwarded as it is.
     */
    fun <V : BaseRecord?> queryRecordsByDate(did: String, cid: Int, pid: String, queryDate: Long, multiType: String?, order: Boolean, vClass: Class<V>): List<V>? {
        // Bounds of the day of queryDate: 00:00:00.000 to 23:59:59.000
        val instance: Calendar = Calendar.getInstance()
        instance.setTimeInMillis(queryDate)
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        val localBeginTime: String = DateUtils.formatTime(instance.getTimeInMillis())
        instance.set(Calendar.HOUR_OF_DAY, 23)
        instance.set(Calendar.MINUTE, 59)
        instance.set(Calendar.SECOND, 59)
        instance.set(Calendar.MILLISECOND, 0)
        val localEndTime: String = DateUtils.formatTime(instance.getTimeInMillis())
        if (vClass == RecordInfo::class.java) {
            return recordInfoDao.queryRecordsByType(did, cid, pid, localBeginTime, localEndTime, multiType, order) as List<V>?
        } else if (vClass == CloudImageRecord::class.java) {
            return cloudImageDao.queryRecordsByType(did, cid, pid, localBeginTime, localEndTime, multiType, order) as List<V>?
        } else {
            return null
        }
    }
}
