/*
 * Manages cloud record detail lookups and the m3u files downloaded for them. queryCloudRecords
 * splits a request: records that already have a cloudUrl may go straight to m3u download, while
 * the rest are fetched in one batch through iotClient, merged by RecordQueryHelper, added to
 * cloudCacheManager, and may then download too. Each download callback copies the new local m3u
 * path onto a record already held in recordDb and posts callback.handleRecord to the main thread.
 * The delete methods gather local m3u paths and pass them to cloudService, which also owns the
 * downloads.
 */
package cloud.galvevex

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.cloud.http.M3uLoadUtil
import app.calrerio.RecordQueryHelper
import app.util3.FileUtils
import network.Call
import cloud.dralafen.CloudCacheManager
import cloud.dralafen.CalreRioCache
import com.mm.android.lc.db.entity.BaseRecord
import com.mm.android.lc.db.entity.CloudImageRecord
import com.mm.android.lc.db.entity.RecordInfo
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByDidRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByTimeRequest
import com.mm.android.mediabizapi.CommonRecordInfo
import app.util.BooleanUtils
import cloud.CloudClient
import observer.AppLogs
import app.record.RecordListCallback
import task.TaskRunner

/**
 * 云录像列表查询由于涉及到
 * 1.网络请求获取；
 * 2.缓存获取；
 * 3.m3u下载。
 * 抽取管理类处理
 */

class CalreRioManager(
    private val iotClient: CloudClient,
    private val cloudCacheManager: CloudCacheManager
) {
    companion object

    /**
     * Created on first use; download callbacks read and write records here.
     */
    private val recordDb: CalreRioCache by lazy { CalreRioCache() }

    /**
     * One instance serves all downloads and deletions here, so clearCache and isDownloading see
     * every download this manager starts.
     */
    private val cloudService: M3uLoadUtil by lazy { M3uLoadUtil() }

    /**
     * Callbacks are posted through this handler so that handleRecord runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs inside the queryCloudRecords task; recordIds and records are parallel lists, so the id
     * at index i belongs to the record at index i.
     */
    private fun <T : CommonRecordInfo, V : BaseRecord> fetchRecordDetails(
        recordIds: List<String>,
        records: List<T>,
        request: CalreRioDetailsRequest<T>,
        vClass: Class<V>,
        callback: RecordListCallback<T>?
    ) {
        // One network query covers all ids; a null response passes null Records on to fillRecords.
        val response = iotClient.queryRecordsByIds(
            request.did,
            request.cid.toString(),
            request.pid,
            recordIds,
            request.localBeginTime,
            request.multiView,
            request.fileType
        )
        val resultList = mutableListOf<V>()
        // Builds cache entries of type vClass into resultList from the input records and the
        // returned Records; a null multiView counts as 1.
        RecordQueryHelper.fillRecords(
            request.did,
            request.cid,
            request.pid,
            vClass,
            resultList,
            records,
            request.multiView?.toInt() ?: 1,
            response?.data()?.Records,
            cloudCacheManager
        )
        cloudCacheManager.addRecords(resultList, vClass)
        for (item in records) {
            // Downloads start only for records that pass isSupportDownloadM3u, and only when the
            // request asks for download.
            if (isSupportDownloadM3u(item) && request.isDown) {
                cloudService.downloadM3u(item, { recordInfo ->
                    val recordCache = recordDb
                    val deviceSn = recordInfo.deviceSnCode.orEmpty()
                    // Multi-view records are looked up with camera index 0; otherwise channelIndex
                    // is parsed with toIntOrNull, so a non-numeric index reaches parseIntOrDefault
                    // as null, with default 0.
                    val cameraIdx = if (recordInfo.isMutli) {
                        0
                    } else {
                        BooleanUtils.parseIntOrDefault(recordInfo.channelIndex.toIntOrNull(), 0)
                    }
                    val productId = recordInfo.productId.orEmpty()
                    val existingRecord = recordCache.getRecordById(
                        deviceSn,
                        cameraIdx,
                        productId,
                        recordInfo.recordId.orEmpty(),
                        RecordInfo::class.java
                    )
                    // Only a record already in recordDb gets the new m3u path and is written back;
                    // a missing record is not created.
                    if (existingRecord != null) {
                        existingRecord.setM3uLocalPath(recordInfo.m3uLocalPath)
                        recordDb.addRecord(existingRecord, RecordInfo::class.java)
                    }
                    // The callback is posted whether or not a cached record was found.
                    mainHandler.post {
                        callback?.handleRecord(recordInfo)
                    }
                })
            }
        }
    }

    /**
     * Only cancels downloads through cloudService; recordDb and cloudCacheManager are not touched
     * here.
     */
    fun clearCache() {
        cloudService.cancelAll()
    }

    /**
     * Records with a cloudUrl go straight to m3u download. The rest are batched into one detail
     * query. The task returns the batched records, or an empty list when none were batched.
     * Which records have a cloudUrl is read when the query is asked: another details query may fill
     * in the same records before the task runs, and a record asked for without one is still answered.
     */
    fun <T : CommonRecordInfo> queryCloudRecords(
        request: CalreRioDetailsRequest<T>,
        callback: RecordListCallback<T>?
    ): Call<Any> {
        // These flags are indexed like request.records, which the task walks again by index, so
        // that list must keep its size and order until the task runs.
        val hasCloudUrl = request.records.map { !TextUtils.isEmpty(it.cloudUrl) }
        // The lambda's return value is the task result; the same callback is also handed to
        // submit.
        return TaskRunner.submit(
            "CloudDetailManager",
            request.getTag("cm_queryCloudRecordsByIds"), {
                val detailRecordIdlList = mutableListOf<String>()
                val detailRecordResultList = mutableListOf<T>()
                for ((index, item) in request.records.withIndex()) {
                    if (hasCloudUrl[index]) {
                        val isSupport = isSupportDownloadM3u(item)
                        // A record with a cloudUrl is never batched for the details query: it
                        // downloads when supported and isDown is set, and it is left out of the
                        // returned list.
                        if (isSupport && request.isDown) {
                            cloudService.downloadM3u(item, { recordInfo ->
                                val recordCache = recordDb
                                val deviceSn = recordInfo.deviceSnCode.orEmpty()
                                val cameraIdx = if (recordInfo.isMutli) {
                                    0
                                } else {
                                    BooleanUtils.parseIntOrDefault(recordInfo.channelIndex.toIntOrNull(), 0)
                                }
                                val productId = recordInfo.productId.orEmpty()
                                val existingRecord = recordCache.getRecordById(
                                    deviceSn,
                                    cameraIdx,
                                    productId,
                                    recordInfo.recordId.orEmpty(),
                                    RecordInfo::class.java
                                )
                                if (existingRecord != null) {
                                    existingRecord.setM3uLocalPath(recordInfo.m3uLocalPath)
                                    recordDb.addRecord(existingRecord, RecordInfo::class.java)
                                }
                                mainHandler.post {
                                    callback?.handleRecord(recordInfo)
                                }
                            })
                        }
                    } else {
                        // A null recordId is added as an empty id so that the id list keeps the
                        // same length and order as detailRecordResultList.
                        val recordId = item.recordId
                        if (recordId != null) {
                            detailRecordIdlList.add(recordId)
                        } else {
                            detailRecordIdlList.add("")
                        }
                        detailRecordResultList.add(item)
                    }
                }
                // Example: of three records, one with a cloudUrl and two without, two ids are
                // logged and queried in one call, and the task returns those two records.
                if (detailRecordIdlList.isNotEmpty()) {
                    AppLogs.logger.log("CloudDetailManager,checkCalreRioDetails,detailRecordIdlList:" + detailRecordIdlList.size)
                    // A fileType of picture stores CloudImageRecord entries; any other file type
                    // stores RecordInfo entries.
                    fetchRecordDetails(
                        detailRecordIdlList,
                        detailRecordResultList,
                        request,
                        (if (request.fileType == "picture") CloudImageRecord::class.java else RecordInfo::class.java) as Class<out BaseRecord>,
                        callback
                    )
                    // The returned items are the request's own record objects, not the cache
                    // entries built from them.
                    detailRecordResultList
                } else {
                    emptyList<T>()
                }
            }, callback
        )
    }

    fun isDownloading(): Boolean {
        return cloudService.isDownloading()
    }

    /**
     * True only when no local m3u can be used, because its path is empty or the file is missing,
     * and streamAddr, cloudUrl, expireTime, region, ak and fileToken are all non-empty and
     * recordInfoType is TYPE_CLOUD. Example: a TYPE_CLOUD record with every field set but with a
     * path whose file exists gives false.
     */
    private fun <T : CommonRecordInfo> isSupportDownloadM3u(commonRecordInfo: T): Boolean {
        val isFileExist = FileUtils.isFileExist(commonRecordInfo.m3uLocalPath ?: "")
        val result = (TextUtils.isEmpty(commonRecordInfo.m3uLocalPath) ||
            (!TextUtils.isEmpty(commonRecordInfo.m3uLocalPath) && !isFileExist)
            ) && !TextUtils.isEmpty(commonRecordInfo.streamAddr)
            && !TextUtils.isEmpty(commonRecordInfo.cloudUrl)
            && !TextUtils.isEmpty(commonRecordInfo.expireTime)
            && !TextUtils.isEmpty(commonRecordInfo.region) && !TextUtils.isEmpty(commonRecordInfo.ak)
            && !TextUtils.isEmpty(commonRecordInfo.fileToken) && ("TYPE_CLOUD" == commonRecordInfo.recordInfoType)
        // ak and fileToken are credentials, only their presence is logged
        AppLogs.logger.log("CloudDetailManager,isSupportDownloadM3u,result:" + result + ",m3uLocalPath:" + commonRecordInfo.m3uLocalPath + ",isFileExist:" + isFileExist + ",streamAddr:" + commonRecordInfo.streamAddr + ",m3uLocalPath:" + commonRecordInfo.m3uLocalPath + ",cloudUrl:" + commonRecordInfo.cloudUrl + ",expireTime:" + commonRecordInfo.expireTime + ",region:" + commonRecordInfo.region + ",ak:" + (if (TextUtils.isEmpty(commonRecordInfo.ak)) commonRecordInfo.ak else "***") + ",fileToken:" + (if (TextUtils.isEmpty(commonRecordInfo.fileToken)) commonRecordInfo.fileToken else "***") + ",recordInfoType:" + commonRecordInfo.recordInfoType)
        return result
    }

    fun deleteRecordsByTime(request: DeleteDBCalreRioByTimeRequest) {
        // Only the device's m3u files for that day are removed here; cached records remain.
        cloudService.deleteM3uByDay(request.did, request.localBeginTime)
    }

    /**
     * Removes the m3u files for the whole device through cloudService; cached records are not
     * changed here.
     */
    fun deleteRecordsByDid(request: DeleteDBCalreRioByDidRequest) {
        cloudService.deleteM3uByDid(request.did)
    }

    /**
     * Looks up cached RecordInfo entries by expireTime and deletes their non-empty local m3u
     * paths; a null result passes an empty path list.
     */
    fun deleteM3uByTime(did: String, cid: Int, pid: String, expireTime: String) {
        val all = cloudCacheManager.queryRecordsByExpireTime(
            did,
            cid,
            pid,
            expireTime,
            RecordInfo::class.java
        )
        val list = ArrayList<String>()
        if (all !== null) {
            for (item in all) {
                if (!TextUtils.isEmpty(item.m3uLocalPath)) {
                    list.add(item.m3uLocalPath)
                }
            }
        }
        cloudService.deleteM3uByPath(list)
    }

    /**
     * Same as deleteM3uByTime, but the cached entries are chosen by record id.
     */
    fun deleteM3uByIds(did: String, cid: Int, pid: String, recordIds: List<String>) {
        val all = cloudCacheManager.queryRecordsByIds(did, cid, pid, recordIds, RecordInfo::class.java)
        val list = ArrayList<String>()
        for (item in all) {
            if (!TextUtils.isEmpty(item.m3uLocalPath)) {
                list.add(item.m3uLocalPath)
            }
        }
        cloudService.deleteM3uByPath(list)
    }

    /**
     * Uses the given records' paths directly, with no cache lookup; records with no path are
     * skipped.
     */
    fun <T : CommonRecordInfo> deleteM3uFiles(recordList: List<T>) {
        val list = ArrayList<String>()
        for (item in recordList) {
            if (!TextUtils.isEmpty(item.m3uLocalPath)) {
                list.add(item.m3uLocalPath)
            }
        }
        cloudService.deleteM3uByPath(list)
    }
}
