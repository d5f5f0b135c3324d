/*
 * Converts pages of cloud record responses into play records (T) or cache entities (V), converts
 * cache entities back into play records, and groups multi-view records by pairKey. query builds
 * each record through toRecord and groups it as it goes into maps the caller passes in. The first
 * fillRecords wraps query; the second groups records already held; the third merges server details
 * into records and builds cache entities through CloudCacheManager. T and V are created by
 * reflection with newInstance, so they need a public no-argument constructor. Callers own every
 * output collection; these methods only add to them and never clear them.
 */
package app.calrerio

import cloud.dralafen.CloudCacheManager
import com.mm.android.lc.db.entity.BaseRecord
import com.mm.android.lc.db.entity.RecordInfo
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import dateutil.DateUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo as PlayRecordInfo

/**
 * 云录像结果的整理：云端记录转为录像（T）或缓存实体（V），缓存实体转回录像，
 * 以及多目设备按 pairKey 分组（每组一条主录像与各画面的录像）
 */
object RecordQueryHelper {

    /** 一条云端记录转为录像；多目设备的画面序号取自记录的通道 */
    private fun <T : CommonRecordInfo> toRecord(
        did: String, cid: Int, pid: String, clazz: Class<T>, record: IOTCloudRecordsResponse.IOTRecordInfo,
        multiView: Int, fileType: String?
    ): T = clazz.newInstance().apply {
        // Every record built here is marked as cloud; the PlayRecordInfo fields are set only when
        // T is that subtype.
        isCloud = true
        (this as? PlayRecordInfo)?.type = PlayRecordInfo.RecordType.PublicCloud
        // 云录像查询所得：事件类型为云端全部录像（查其图片时要带）
        (this as? PlayRecordInfo)?.eventType = PlayRecordInfo.RecordEventType.CloudAll
        // Any fileType other than "picture", null included, gives a video record type.
        recordInfoType = if (fileType == "picture") "TYPE_CLOUD_IMAGE" else "TYPE_CLOUD"
        deviceSnCode = did
        // Example: multiView 3 with ChannelId "2" gives channelIndex "2"; with multiView 1 the
        // index is always cid, whatever ChannelId says.
        channelIndex = if (multiView > 1) (record.ChannelId ?: "0") else cid.toString()
        channelId = record.ChannelId ?: cid.toString()
        productId = pid
        recordId = record.RecordId
        // 云录像在列表中以 id 标识（与 recordId 同值）
        (this as? PlayRecordInfo)?.id = record.RecordId
        cloudUrl = record.RecordPath
        recordPath = record.RecordPath
        thumbUrl = record.ThumbUrl
        backgroudThumbUrl = record.ThumbUrl
        region = record.Region
        encryptMode = record.EncryptMode
        streamAddr = record.StreamAddr
        expireTime = record.ExpireTime
        localBeginTime = record.LocalBeginTime
        localEndTime = record.LocalEndTime
        // startTime and endTime come from the local time strings and drive the sorting in query
        // and both sorting fillRecords.
        startTime = DateUtils.parseTime(record.LocalBeginTime)
        endTime = DateUtils.parseTime(record.LocalEndTime)
        size = record.Size
        videoType = record.Type
        multiType = record.MultiType
        // A record without a pairKey forms its own group, keyed by its RecordId.
        pairKey = if (record.PairKey.isNullOrEmpty()) record.RecordId else record.PairKey
        mutli = multiView > 1
        multiNum = multiView
    }

    /**
     * 云端一页记录转为录像：每组（pairKey）的第一条作为主录像加入 recordInfos，组内各画面按画面序号记入
     * pairRecordInfos，主录像对应整组记入 multiRecords。返回这一页的记录条数
     */
    fun <T : CommonRecordInfo> query(
        did: String, cid: Int, pid: String, clazz: Class<T>, recordInfos: ArrayList<T>,
        pairRecordInfos: HashMap<String, HashMap<String, T>>, multiRecords: LinkedHashMap<T, List<T>>,
        records: List<IOTCloudRecordsResponse.IOTRecordInfo>?, multiView: Int, fileType: String?, listOrder: Boolean
    ): Int {
        // A null page adds nothing and counts zero.
        records ?: return 0
        // mains maps each pairKey to the first record seen for it. groups maps that main to its
        // group list, and multiRecords holds the same list, so later additions also appear in
        // multiRecords.
        val mains = HashMap<String, T>()
        val groups = HashMap<T, MutableList<T>>()
        for (item in records) {
            val record = toRecord(did, cid, pid, clazz, item, multiView, fileType)
            val key = record.pairKey ?: ""
            // This map is the caller's and outlives the call: a later record with the same key and
            // channel index replaces the earlier one, on this page or a later one.
            pairRecordInfos.getOrPut(key) { HashMap() }[record.channelIndex] = record
            // mains is local to this call, so a pairKey already seen on an earlier page starts a
            // new main here.
            val main = mains[key]
            if (main == null) {
                mains[key] = record
                recordInfos.add(record)
                groups[record] = mutableListOf(record)
                // The !! cannot fail, because the entry was put one line above.
                multiRecords[record] = groups[record]!!
            } else {
                groups[main]?.add(record)
            }
        }
        // listOrder 为 true 时最新的录像在前
        if (listOrder) {
            // The sort reorders all of recordInfos, records added by earlier calls included.
            recordInfos.sortByDescending { it.startTime }
        } else {
            recordInfos.sortBy { it.startTime }
        }
        // The count is the raw page size, records that joined an existing group included, not the
        // number of mains added.
        return records.size
    }

    /** 同 query，录像按开始时间升序加入 target；返回这一页的记录条数 */
    fun <T : CommonRecordInfo> fillRecords(
        did: String, cid: Int, pid: String, clazz: Class<T>, target: MutableList<T>,
        pairRecords: HashMap<String, HashMap<String, T>>, multiRecords: LinkedHashMap<T, List<T>>,
        records: List<IOTCloudRecordsResponse.IOTRecordInfo>?, multiView: Int, fileType: String? = null
    ): Int {
        val list = ArrayList<T>()
        // Collecting into a fresh list means only this page is sorted ascending; target keeps its
        // existing order and the page is appended after it.
        val count = query(did, cid, pid, clazz, list, pairRecords, multiRecords, records, multiView, fileType, false)
        target.addAll(list)
        return count
    }

    /**
     * 云端一页聚合记录转为缓存实体：按云端给出的顺序加入 mergedRecords，并加入待写入缓存的 extractRecords。
     * 返回这一页的记录条数
     */
    fun <V : BaseRecord> mergeRecords(
        did: String, cid: Int, pid: String, entityClazz: Class<V>, mergedRecords: ArrayList<V>,
        extractRecords: ArrayList<V>, records: List<IOTCloudRecordsResponse.IOTRecordInfo>?, multiView: Int
    ): Int {
        // A null page adds nothing and counts zero.
        records ?: return 0
        for (item in records) {
            val entity = entityClazz.newInstance().apply {
                recordId = item.RecordId
                deviceSnCode = did
                // Unlike toRecord, the entity's channelIndex is an Int: for multi-view devices a
                // missing or non-numeric ChannelId becomes 0.
                channelIndex = if (multiView > 1) (item.ChannelId?.toIntOrNull() ?: 0) else cid
                channelId = item.ChannelId ?: cid.toString()
                productId = pid
                pairKey = if (item.PairKey.isNullOrEmpty()) item.RecordId else item.PairKey
                localBeginTime = item.LocalBeginTime
                localEndTime = item.LocalEndTime
                multiType = item.MultiType
                expireTime = item.ExpireTime
            }
            // The same entity object goes into both lists, so a change made through one list is
            // seen in the other.
            mergedRecords.add(entity)
            extractRecords.add(entity)
        }
        return records.size
    }

    /** 缓存实体转回录像 */
    fun <T : CommonRecordInfo, V : BaseRecord> convertRecords(
        clazz: Class<T>, records: List<V>?, multiView: Int, entityClazz: Class<V>
    ): List<T> {
        records ?: return emptyList()
        return records.map { entity ->
            clazz.newInstance().apply {
                isCloud = true
                (this as? PlayRecordInfo)?.type = PlayRecordInfo.RecordType.PublicCloud
                (this as? PlayRecordInfo)?.eventType = PlayRecordInfo.RecordEventType.CloudAll
                // The record type follows the entity class, not a stored field: RecordInfo
                // entities give video, any other class gives image.
                recordInfoType = if (entityClazz == RecordInfo::class.java) "TYPE_CLOUD" else "TYPE_CLOUD_IMAGE"
                recordId = entity.recordId
                (this as? PlayRecordInfo)?.id = entity.recordId
                deviceSnCode = entity.deviceSnCode
                // The Int index goes back to text, the reverse of the parse in mergeRecords; for
                // example, 2 becomes "2".
                channelIndex = entity.channelIndex.toString()
                channelId = entity.channelId
                productId = entity.productId
                pairKey = entity.pairKey
                localBeginTime = entity.localBeginTime
                localEndTime = entity.localEndTime
                startTime = DateUtils.parseTime(entity.localBeginTime)
                endTime = DateUtils.parseTime(entity.localEndTime)
                multiType = entity.multiType
                expireTime = entity.expireTime
                recordStatus = entity.recordStatus
                mutli = multiView > 1
                multiNum = multiView
                // Only RecordInfo entities carry stream address, ak, file token, user id and local
                // playlist path; other entities leave those record fields unset.
                if (entity is RecordInfo) {
                    streamAddr = entity.streamAddr
                    ak = entity.ak
                    fileToken = entity.fileToken
                    userId = entity.userId
                    m3uLocalPath = entity.m3uLocalPath
                }
            }
        }
    }

    /**
     * 录像分组：多目设备按 pairKey 成组，单目每条自成一组；每组第一条作为主录像加入 target（按开始时间，
     * order 为 "asc" 时升序，否则降序），整组以 pairKey 记入 targetGroupList
     */
    fun <T : CommonRecordInfo> fillRecords(
        target: ArrayList<T>, targetGroupList: HashMap<String, ArrayList<T>>, originList: List<T>, multiView: Int,
        order: String?
    ) {
        // The LinkedHashMap keeps groups in first-seen order while grouping, even though
        // targetGroupList may be a plain HashMap.
        val groups = LinkedHashMap<String, ArrayList<T>>()
        fillGroupedRecords(target, groups, originList, multiView)
        targetGroupList.putAll(groups)
        // Any order other than "asc", null included, sorts newest first.
        if ("asc" == order) {
            target.sortBy { it.startTime }
        } else {
            target.sortByDescending { it.startTime }
        }
    }

    /** 录像分组，保持原有顺序：每组第一条加入 sortedRecords，整组以 pairKey 记入 sortedGroupList */
    fun <T : CommonRecordInfo> fillGroupedRecords(
        sortedRecords: ArrayList<T>, sortedGroupList: LinkedHashMap<String, ArrayList<T>>, records: List<T>, multiView: Int
    ) {
        for (record in records) {
            // Single-view records, and multi-view ones without a pairKey, group by recordId. Any
            // record with a null recordId falls to the empty key, so all such records join one
            // group.
            val key = if (multiView > 1 && !record.pairKey.isNullOrEmpty()) record.pairKey else record.recordId ?: ""
            val group = sortedGroupList[key]
            // Example: multiView 2 and pairKeys A, A, B give sortedRecords [A1, B1] and groups
            // A→[A1, A2], B→[B1].
            if (group == null) {
                sortedGroupList[key] = arrayListOf(record)
                sortedRecords.add(record)
            } else {
                group.add(record)
            }
        }
    }

    /**
     * 云录像详情：按 id 对应云端记录，把串流地址、云端路径、区域、过期时间等写入录像，并为每条录像生成缓存实体
     * 加入 resultList（已缓存的沿用其缓存 id 之外的内容覆盖）
     */
    fun <T : CommonRecordInfo, V : BaseRecord> fillRecords(
        did: String, cid: Int, pid: String, vClass: Class<V>, resultList: MutableList<V>, records: List<T>,
        multiView: Int, details: List<IOTCloudRecordsResponse.IOTRecordInfo>?, cloudCacheManager: CloudCacheManager
    ) {
        // Without details, neither the records nor resultList change.
        details ?: return
        // When two details share a RecordId, associateBy keeps the last one.
        val byId = details.associateBy { it.RecordId }
        for (record in records) {
            // A record with no matching detail is skipped: it is neither updated nor added to
            // resultList.
            val detail = byId[record.recordId] ?: continue
            record.cloudUrl = detail.RecordPath
            record.region = detail.Region
            record.streamAddr = detail.StreamAddr
            record.expireTime = detail.ExpireTime
            record.encryptMode = detail.EncryptMode
            // A zero or negative Size keeps the size the record already had.
            if (detail.Size > 0) {
                record.size = detail.Size
            }
            // One cache lookup per record; a null recordId is looked up as the empty id.
            val cached = cloudCacheManager.queryRecordsByIds(did, cid, pid, listOf(record.recordId ?: ""), vClass)
            // Reusing the cached entity keeps any of its fields that the lines below do not write.
            val entity = cached.firstOrNull() ?: vClass.newInstance()
            entity.recordId = record.recordId
            entity.deviceSnCode = did
            // For multi-view devices the record's text index is parsed back to an Int, 0 when
            // missing or non-numeric; single-view entities take cid.
            entity.channelIndex = if (multiView > 1) (record.channelIndex?.toIntOrNull() ?: 0) else cid
            entity.channelId = record.channelId
            entity.productId = pid
            entity.pairKey = record.pairKey
            entity.localBeginTime = record.localBeginTime
            entity.localEndTime = record.localEndTime
            entity.expireTime = detail.ExpireTime
            if (entity is RecordInfo) {
                entity.streamAddr = detail.StreamAddr
            }
            resultList.add(entity)
        }
    }
}
