/*
 * Forwards each call to one CalreRioCache, and adds logging and empty-input guards on some paths.
 * Each CloudCacheManager owns its own CalreRioCache and so its own pair of lazily built DAOs. The
 * query methods return exactly what the cache returns.
 */
package cloud.dralafen

import observer.AppLogs
import com.mm.android.lc.db.entity.BaseRecord

/**
 * Thin front over one CalreRioCache. The record class passed as vClass picks the store, and
 * fileType "picture" picks the image store for deletes.
 */
class CloudCacheManager {
    /**
     * Declared with no members.
     */
    companion object

    /**
     * Creating the cache here does not create its DAOs, because those are lazy as well.
     */
    private val calreRioCache: CalreRioCache by lazy {
        CalreRioCache()
    }

    private fun getRecordCache(): CalreRioCache {
        return calreRioCache
    }

    /**
     * An empty list returns at once, with no DAO call and no log line. The save flag is only
     * logged and never returned to the caller.
     */
    fun <V : BaseRecord?> addRecords(list: List<V>, vClass: Class<V>) {
        if (list.isNotEmpty()) {
            val flag = getRecordCache().addRecords(list, vClass)
            AppLogs.logger.log("CloudCacheManager,addRecords,calreRioCache.addRecords,flag:${flag}")
        }
    }

    /**
     * Logs all the arguments before the delete runs.
     */
    fun deleteRecordsByExpireTime(did:String, cid: Int, pid: String, expireTime: String, fileType: String?) {
        AppLogs.logger.log("CloudCacheManager,deleteRecordByIds,did:${did},cid:${cid},pid:${pid},expireTime:${expireTime},fileType:$fileType")
        getRecordCache().deleteRecordsByExpireTime(did, cid, pid, expireTime, fileType)

    }

    /**
     * Logs the request even when recordIds is empty, but skips the delete in that case.
     */
    fun deleteRecordsByIds(did:String, cid: Int, pid: String, recordIds: List<String>, fileType: String?) {
        AppLogs.logger.log("CloudCacheManager,deleteRecordByIds,did:${did},cid:${cid},pid:${pid},recordIds.size:${recordIds.size},fileType:$fileType")
        if (recordIds.isNotEmpty()) {
            getRecordCache().deleteRecordsByIds(did, cid, pid, recordIds, fileType)
        }
    }

    fun deleteRecordsByTimeRange(did:String, cid: Int, pid: String, localBeginTime: String, localEndTime: String, multiType: String, fileType: String?) {
        getRecordCache().deleteRecordsByTimeRange(did, cid, pid, localBeginTime, localEndTime, multiType, fileType)
    }

    fun clearRecords(did:String, cid: Int, pid: String, fileType: String?) {
        getRecordCache().clearRecords(did, cid, pid, fileType)
    }

    /**
     * Has no log line and no empty-list check, so an empty recordIds still reaches the DAO's
     * deleteRecords.
     */
    fun deleteRecordsByIdList(did:String, cid: Int, pid: String, recordIds: List<String>, fileType: String?) {
        getRecordCache().deleteRecordsByIds(did, cid, pid, recordIds, fileType)
    }

    /**
     * Returns null when pairKey is null or vClass is neither entity class.
     */
    fun <V : BaseRecord?> queryRecordsByPairKey(did:String, cid: Int, pid: String, vClass: Class<V>, pairKey: String?, order: Boolean): List<V>? {
        return getRecordCache().queryRecordsByPairKey(did, cid, pid, vClass, pairKey, order)
    }

    fun <V : BaseRecord?> queryRecordByDate(did:String, cid: Int, pid: String, queryDate: Long, vClass: Class<V>, position: Int, channelId: String?): V? {
        return getRecordCache().queryRecordByDate(did, cid, pid, queryDate, vClass, position, channelId)
    }

    /**
     * Never returns null; missing ids are dropped from the list.
     */
    fun <V : BaseRecord?> queryRecordsByIds(did:String, cid: Int, pid: String, recordIds: List<String>, vClass: Class<V>): List<V> {
        return getRecordCache().queryRecordsByIds(did, cid, pid, recordIds, vClass)
    }

    fun <V : BaseRecord?> queryRecordsByExpireTime(did:String, cid: Int, pid: String, expireTime: String, vClass: Class<V>): List<V>? {
        return getRecordCache().queryRecordsByExpireTime(did, cid, pid, expireTime, vClass)
    }

    fun <V : BaseRecord?> queryRecordsByDate(did:String, cid: Int, pid: String, queryDate: Long, multiType: String?, order: Boolean, vClass: Class<V>): List<V>? {
        return getRecordCache().queryRecordsByDate(did, cid, pid, queryDate, multiType, order, vClass)
    }
}
