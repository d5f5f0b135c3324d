/*
 * Keeps a local record database in step with the cloud and serves per-date record lists, both flat
 * and grouped. Deletions clear the local rows through dbHelper first, then hand the same request
 * to syncHelper, which shares that cache instance. The aggregate query runs on TaskRunner and
 * reads a stored query stamp from preferences. It moves the begin time back from a local record,
 * pages through the cloud, writes additions, deletions and expirations, and saves the new stamp.
 * It then reads the date back from the database and groups it. The sync variant skips the cloud
 * and only reads and groups.
 */
package app.calrerio

import android.text.TextUtils
import appcontext.AppContextHolder
import cloud.CloudClient
import app.record.CalreRioListCallback
import app.record.RecordListCallback
import app.calrerio.result.RecordsAggregateResult
import app.recordstats.CalreRioListData
import network.Call
import task.TaskRunner
import dateutil.DateUtils
import cloud.dralafen.CloudCacheManager
import com.lc.stl.exception.BusinessException
import com.mm.android.lc.db.entity.BaseRecord
import com.mm.android.lc.db.entity.RecordInfo
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.CloudRecordsAggregateRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByDidRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByTimeRequest
import com.mm.android.mediabizapi.CommonRecordInfo
import observer.AppLogs
import storage.PreferenceStore as PreferenceHelper

/**
 * 云存储记录管理器主类
 * 负责协调请求、云端API和数据库操作
 */
class CalreRioManager(
    private val iotClient: CloudClient
) {
    /**
     * Created on first use and passed to syncHelper, so both objects read and write through the
     * same cache instance.
     */
    private val dbHelper: CloudCacheManager by lazy {
        CloudCacheManager()
    }

    /**
     * Fully qualified because its simple name matches this class; it is built lazily from the same
     * iotClient and dbHelper.
     */
    private val syncHelper: cloud.galvevex.CalreRioManager by lazy {
        cloud.galvevex.CalreRioManager(iotClient, dbHelper)
    }

    fun clearCache() {
        syncHelper.clearCache()
    }

    fun <T : CommonRecordInfo> queryCloudRecords(request: CalreRioDetailsRequest<T>, callback: RecordListCallback<T>?): Call<Any> {
        return syncHelper.queryCloudRecords(request, callback)
    }
    /**
     * Reflects syncHelper's download state, not whether fetchRecordsPage is paging.
     */
    fun isSyncing(): Boolean {
        return syncHelper.isDownloading()
    }

    /**
     * Local rows for did, cid, pid and file type are cleared before syncHelper handles the
     * request.
     */
    fun deleteByDid(request: DeleteDBCalreRioByDidRequest) {
        dbHelper.clearRecords(request.getDid(), request.getCid(), request.getPid(), request.getFileType())
        syncHelper.deleteRecordsByDid(request)
    }

    /**
     * Records with an empty id are left out of the database delete list, but the full list still
     * goes to deleteM3uFiles.
     */
    fun <T : CommonRecordInfo> deleteById(request: DeleteDBCalreRioByIdRequest<T>) {
       val deletedIds = ArrayList<String>()
        for (record in request.getRecords()) {
            if (!TextUtils.isEmpty(record.getRecordId())) {
                deletedIds.add(record.recordId)
            }
        }
       dbHelper.deleteRecordsByIdList(request.getDid(), request.getCid(), request.getPid(), deletedIds,request.getFileType())
       syncHelper.deleteM3uFiles(request.getRecords())
    }

    fun deleteByTime(request: DeleteDBCalreRioByTimeRequest) {
        dbHelper.deleteRecordsByTimeRange(request.getDid(), request.getCid(), request.getPid(), request.getLocalBeginTime(), request.getLocalEndTime(), request.getMultiType(),request.getFileType())
        syncHelper.deleteRecordsByTime(request)
    }

    /**
     *
     * @param request         聚合查询请求参数
     * @param clazz           用于创建查询结果实例的类类型
     * @param vClass          数据库实体类类型
     * @param callback        查询完成后的回调
     * @return                任务调用对象
     */
    fun <T : CommonRecordInfo, V : BaseRecord> queryCloudRecordsAggregate(
        request: CloudRecordsAggregateRequest,
        clazz: Class<T>,
        vClass: Class<V>,
        callback: CalreRioListCallback<T>?
    ): Call<Any> {
        // The same callback goes to TaskRunner and into the work itself, so it also receives the
        // CalreRioListData timing from queryRecordsAggregate.
        return TaskRunner.submit<Any>(TAG, request.getTag("cm_queryCloudRecordsAggregate"),
            { queryRecordsAggregate<T, V>(request, vClass,clazz,callback) }, callback
        )
    }

    fun <T : CommonRecordInfo, V : BaseRecord> getRecordsSync(
        request: CloudRecordsAggregateRequest,
        clazz: Class<T>,
        vClass: Class<V>,
        callback: CalreRioListCallback<T>?
    ): Call<Any> {
        // Reads only the database, so no cloud request is made and the stored stamp is neither
        // read nor written.
        return TaskRunner.submit<Any>(
            TAG,
            request.getTag("getRecordsSync"),
            { aggregateRecordsSync(request, vClass,clazz) },
            callback
        )
    }

     fun <T : CommonRecordInfo> getRecordsByPair(
        did: String,
        cid: Int,
        pid: String,
        clazz: Class<T>,
        pairKey: String,
         multiView: Int
    ): List<T>? {
        // Returns null unless exactly multiView rows share the pair key; for example, multiView 2
        // with 3 rows found gives null.
        val records = dbHelper.queryRecordsByPairKey(did,cid,pid,RecordInfo::class.java,pairKey,true)
        if(records.isNullOrEmpty() || records.size != multiView) return null
        val formattedRecords: List<T> = RecordQueryHelper.convertRecords(clazz, records,multiView,RecordInfo::class.java)
        return if(formattedRecords.isEmpty()) null else formattedRecords
    }

    /**
     * 从云端获取记录并与云端数据对齐
     * 支持分页查询，查询完成后更新本地数据库
     *
     * @param request         查询请求参数
     * @param clazz           查询结果类型
     * @param entityClazz     数据库实体类
     * @param mergedRecords   合并后的记录列表
     * @param extractRecords  待写入数据库的记录列表
     * @param deleteRecords   待删除的记录ID列表
     * @param queryStamp      上次保存的查询时间戳
     */
    @Throws(BusinessException::class, IllegalAccessException::class, InstantiationException::class)
    private fun <T : CommonRecordInfo, V : BaseRecord> fetchRecordsPage(
        request: CloudRecordsAggregateRequest,
        clazz: Class<T>,
        entityClazz: Class<V>,
        mergedRecords: ArrayList<V>,
        extractRecords: ArrayList<V>,
        expiredRecords: ArrayList<V>,
        deleteRecords: ArrayList<String>,
        queryStamp: Long,
        callback: CalreRioListCallback<T>?
    ) {
        // 调用云端API获取聚合记录
        val response = iotClient.getRecordsAggregate(
            request.getDid(),
            request.getCid().toString(),
            request.getPid(),
            request.getPagNum(),
            request.getLocalBeginTime(),
            request.getLocalEndTime(),
            request.getCount(),
            queryStamp,
            request.getOrder(),
            request.getMultiView(),
            request.getFileType()
        )

        // 合并或更新记录
        val recordSize = RecordQueryHelper.mergeRecords(
            request.getDid(), request.getCid(), request.getPid(),
            entityClazz, mergedRecords, extractRecords,
            response?.data()?.Records, request.getMultiView()
        )

        // 收集云端返回的已删除记录ID
        if (response?.data()?.deleteRecordIds != null) {
            // Ids accumulate across every page and are applied only once, when paging ends.
            for (id in response.data().deleteRecordIds) {
                deleteRecords.add(id)
            }
        }

        // 判断是否需要继续分页查询
        // Paging continues only while the size from mergeRecords is a nonzero multiple of the
        // page count, e.g. count 50 and 100 records. If the last end time parses to zero or
        // less, paging stops and the database write below runs.
        val latestMills = if (recordSize != 0 && recordSize % request.getCount() == 0) {
            // mergedRecords holds every page merged so far, so its last element gives the end time
            // for the next page.
            DateUtils.toMillis(mergedRecords[mergedRecords.size - 1].getLocalEndTime())
        } else 0L
        if (latestMills > 0) {
            // 还有更多数据，继续查询下一页
            // 下一页以最后一条记录的结束时间前一秒为截止时间
            request.setLocalEndTime(DateUtils.fromMillis(latestMills - 1000))
            // For example, a last end time of 10:00:00 gives a next query ending at 09:59:59 on
            // the next page number.
            request.setPagNum(request.getPagNum() + 1)
            // Recursion reuses the same lists and queryStamp and changes the request in place, so
            // the caller's request ends with the last end time and page number.
            fetchRecordsPage(
                request, clazz, entityClazz, mergedRecords, extractRecords,
                expiredRecords, deleteRecords, queryStamp,callback
            )
        } else {
            // 查询完成，执行数据同步
            val db = dbHelper
            // Writes happen only after the final page, so an exception thrown while paging
            // propagates before any database change or stamp save.
            db.addRecords(extractRecords, entityClazz)
            db.deleteRecordsByIds(request.getDid(), request.getCid(), request.getPid(), deleteRecords,request.getFileType())
            // The stamp comes from the last page's response and falls back to 0; expiry uses whole
            // seconds, so 5000 becomes "5".
            val currentStamp = response?.data()?.currentQueryStamp ?: 0L
            db.deleteRecordsByExpireTime(request.getDid(), request.getCid(), request.getPid(), (currentStamp / 1000).toString(),request.getFileType())
            syncHelper.deleteM3uByIds(request.getDid(), request.getCid(), request.getPid(), deleteRecords)
            syncHelper.deleteM3uByTime(request.getDid(), request.getCid(), request.getPid(), (currentStamp / 1000).toString())
            // This value becomes the queryStamp of the next call whose request produces the same
            // key.
            PreferenceHelper.getInstance(AppContextHolder.getContext())
                .putLong(buildQueryStampKey(request), response?.data()?.currentQueryStamp ?: 0)
        }
    }

    /**
     * 构建查询时间戳在SharedPreferences中存储的键名
     * @param request 查询请求参数
     * @return SharedPreferences键名
     */
    private fun buildQueryStampKey(request: CloudRecordsAggregateRequest): String {
        // If any part changes (device ids, the yyyyMMdd date, the configured stamp or the file
        // type), the lookup misses and the cloud is queried with stamp 0. The configured stamp is
        // 0 when no StampConfig is set.
        return "SP_CURRENT_QUERY_STAMP_" + request.getDid() + "_" + request.getCid() + "_" + request.getPid() +
                "_" + DateUtils.formatDate(request.getDate(), "yyyyMMdd") + "_" +
                (StampConfigHolder.getConfig()?.getCallback()?.getStamp() ?: 0) + "_" + request.getFileType()
    }

    /**
     * 处理录像聚合同步：同步版本
     * 功能：只从数据库读取录像并整理分组，不请求云端
     */
    private fun <T : CommonRecordInfo, V : BaseRecord> aggregateRecordsSync(
        request: CloudRecordsAggregateRequest,
        entityClazz: Class<V>,
        clazz: Class<T>
    ): Any {
        val db = dbHelper
        val mergedRecords = db.queryRecordsByDate(
            request.getDid(), request.getCid(), request.getPid(),
            request.getDate(),  // 日期
            request.getMultiType(), "asc" == request.getOrder(),
            entityClazz
        )
        // Conversion runs once, and both groupings below are built from this same list.
        val records=RecordQueryHelper.convertRecords(clazz,mergedRecords,request.getMultiView(),entityClazz)
        val groupedRecords = ArrayList<T>()
        val groupList = HashMap<String, ArrayList<T>>()
        RecordQueryHelper.fillRecords(groupedRecords, groupList, records, request.getMultiView(), request.getOrder())
        val sortedGroupedRecords = ArrayList<T>()
        // LinkedHashMap keeps groups in insertion order, while the HashMap above has no defined
        // order.
        val sortedGroupList = LinkedHashMap<String, ArrayList<T>>()
        RecordQueryHelper.fillGroupedRecords(sortedGroupedRecords, sortedGroupList, records, request.getMultiView())
        return RecordsAggregateResult<T>(groupedRecords,groupList,sortedGroupedRecords,sortedGroupList)
    }

    /**
     * 处理录像聚合查询：先与云端同步，再从数据库读取并分组整理
     * 功能：返回整理后的记录、分组记录、按组排列的记录和有序分组
     *
     * @param request    聚合查询请求参数
     * @param entityClazz 数据库实体类
     * @param clazz       查询结果类型
     * @return           聚合结果对象
     */
    private fun <T : CommonRecordInfo, V : BaseRecord> queryRecordsAggregate(
        request: CloudRecordsAggregateRequest,
        entityClazz: Class<V>,
        clazz: Class<T>,
        callback: CalreRioListCallback<T>?
    ): Any {
        // Start time for the elapsed value reported through callback.handleData.
        val start = System.currentTimeMillis()  //开始时间
        // 记录提取的变量
        val mergedRecords = ArrayList<V>()  // 待合并的记录
        val extractRecords = ArrayList<V>() // 待提取的记录
        val expiredRecords = ArrayList<V>()
        val deleteRecords = ArrayList<String>()  // 待删除的ID

        // 获取查询戳位置
        val queryStampKey = buildQueryStampKey(request)
        // 0 when no stamp has been saved under this key yet.
        var currentStamp = PreferenceHelper.getInstance(AppContextHolder.getContext()).getLong(queryStampKey, 0)
        val dbHelper = dbHelper
        // Reads one record for the date, passing "0" when multiView is above 1 and an empty string
        // otherwise.
        val manualRecords = dbHelper.queryRecordByDate(
            request.getDid(), request.getCid(), request.getPid(),
            request.getDate(), //查询日期
            entityClazz,
            1,
            if (request.getMultiView() > 1) "0" else ""
        )
        var localEndTime = ""
        // localEndTime actually holds the local record's begin time, and it stays empty when no
        // record or no begin time exists.
        if (manualRecords != null && manualRecords.getLocalBeginTime() != null) {
            localEndTime = manualRecords.getLocalBeginTime()
        }
        // 以本地记录的开始时间前一秒作为查询起点
        if (!TextUtils.isEmpty(localEndTime)) {
            val beginTime = DateUtils.toMillis(localEndTime)
            // For example, a begin time of 08:00:00 sets the query start to 07:59:59; a time that
            // parses to 0 or less leaves the request unchanged.
            if (beginTime > 0) {
                request.setLocalBeginTime(DateUtils.fromMillis(beginTime - 1000))
            }
        }
        AppLogs.logger.log("CalreRioManager,getRecordsAggreate,currentQueryStamp:$currentStamp,localBeginTime:$localEndTime")
        // 从云端分页获取所有聚合记录并与云端对齐
        fetchRecordsPage(request, clazz, entityClazz,mergedRecords, extractRecords, expiredRecords, deleteRecords,currentStamp,callback)

        // 从云端获取记录后，从数据库路返回
        val records = dbHelper.queryRecordsByDate(
            request.getDid(), request.getCid(), request.getPid(),
            request.getDate(),  // 日期
            request.getMultiType(), "asc" == request.getOrder(),
            entityClazz
        )
        // 将数据库记录转换为结果类型
        val convertedRecords = RecordQueryHelper.convertRecords(clazz,records,request.getMultiView(),entityClazz)
        // 整理记录并分组
        val pageRecords = ArrayList<T>()
        // Plain HashMap, so iteration order of pageGroups is not defined.
        val pageGroups = HashMap<String, ArrayList<T>>()
        RecordQueryHelper.fillRecords(
            target = pageRecords,
            targetGroupList = pageGroups,
            originList = convertedRecords,
            multiView = request.getMultiView(),
            order = request.getOrder()
        )
        val end = System.currentTimeMillis()
        // Elapsed milliseconds and result count; for example, start 1000 and end 1350 report 350.
        val data = CalreRioListData(end - start, pageRecords.size)
        AppLogs.logger.log("CalreRioManager,getRecordsAggreate,CalreRioListData,totalStartTime:$start,totalEndTime:$end,resultRecords.size:"+pageRecords.size)
        // Called after the database read and grouping and before the ordered grouping below, so
        // the timing excludes that last step.
        callback?.handleData(data)
        // 分组整理
        val sortedRecords = ArrayList<T>()
        // LinkedHashMap keeps groups in the order fillGroupedRecords inserts them.
        val sortedGroups = LinkedHashMap<String, ArrayList<T>>()
        RecordQueryHelper.fillGroupedRecords(sortedRecords, sortedGroups, convertedRecords, request.getMultiView())
        return RecordsAggregateResult<T>(pageRecords,pageGroups,sortedRecords, sortedGroups)
    }

    companion object {
        /**
         * Passed to TaskRunner.submit for both queued queries.
         */
        private const val TAG = "CalreRioManager"
    }
}
