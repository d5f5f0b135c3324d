package com.mm.lc.media.record.controller.biz.list

import app.media.DeviceChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase

/**
 * 业务层录像列表控制器接口
 * 负责录像列表的查询、分页、多通道分组查询等业务逻辑
 */
interface RecordListController {

    // ==================== 日查询相关接口 ====================

    /**
     * 查询指定日期的录像列表 (本地化操作，不触发网络请求)
     * @param date 查询日期 (时间戳，毫秒)
     * @param multiType 多通道类型标识
     * @return 本地录像列表
     */
    fun queryRecords(date: Long, multiType: String): List<RecordInfo>?

    /**
     * 查询录像详情 (异步，触发网络请求)
     * @param lcMediaChannel 播放通道模型
     * @param recordList 录像列表
     * @param date 查询日期
     * @param callback 结果回调
     */
    fun queryRecordsDetail(
        lcMediaChannel: DeviceChannel?,
        recordList: List<RecordInfo>,
        date: Long,
        fileType: String? = null,
        isDownM3U: Boolean = false,//是否获取M3U8下载地址
        callback: RecordCallbackBase? = null,
    )

    /** The same query, heard through a record query callback (the record page's bus). */
    fun queryRecordsDetail(
        lcMediaChannel: DeviceChannel?,
        recordList: List<RecordInfo>,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: recordquery.RecordQueryCallback,
    ) = queryRecordsDetail(lcMediaChannel, recordList, date, fileType, isDownM3U, callback.asRecordCallback())

    /**
     * 查询某条录像详情 (异步，触发网络请求)
     * @param lcMediaChannel 播放通道模型
     * @param recordInfo 录像信息
     * @param date 查询日期
     * @param callback 结果回调
     */
    fun queryRecordDetail(
        lcMediaChannel: DeviceChannel?,
        recordInfo: RecordInfo,
        date: Long,
        fileType: String? = null,
        isDownM3U: Boolean = false,//是否获取M3U8下载地址
        callback: RecordCallback? = null,
    )

    /**
     * 查询指定日期的录像列表 (异步，触发网络请求)
     * @param lcMediaChannel 播放通道模型
     * @param date 查询日期 (时间戳，毫秒)
     * @param multiType 多通道类型
     * @param callback 结果回调
     */
    fun queryMultiRecords(
        lcMediaChannel: DeviceChannel?,
        date: Long,
        multiType: String,
        order: String,
        callback: RecordCallbackBase?,
    )

    /**
     * 判断是否有云录像
     * @param lcMediaChannel 播放通道模型
     * @param recordInfo 录像信息
     * @param isMulti 是否多通道展示
     * @return 是否有云录像
     */
    fun hasCloudUrl(
        lcMediaChannel: DeviceChannel?,
        recordInfo: RecordInfo?,
        isMulti: Boolean
    ): Boolean

    // ==================== 按组分页查询相关接口 ====================

    /**
     * 查询指定日期的录像列表，按组分页 (本地化操作，不触发网络请求)
     * @param date 查询日期 (时间戳，毫秒)
     * @return 本地分组缓存的录像列表
     */
    fun queryGroupedRecords(date: Long, multiType: String): LinkedHashMap<RecordInfo, List<RecordInfo>>?

    /**
     * 查询指定日期的录像列表，按组分页 (异步，触发网络请求)
     * @param lcMediaChannel 播放通道模型
     * @param date 查询日期 (时间戳，毫秒)
     * @param multiType 多通道类型
     * @param order 排序顺序
     * @param callback 结果回调
     */
    fun queryGroupedRecordsPage(
        lcMediaChannel: DeviceChannel?,
        date: Long,
        multiType: String?,
        order: String,
        callback: RecordCallbackBase?,
    )

    /**
     * 查询指定日期的录像列表，根据录像信息查询一组录像 (本地化操作，不触发网络请求)
     * @param lcMediaChannel 播放通道模型
     * @param date 查询日期 (时间戳，毫秒)
     * @param multiType 多通道类型
     * @param recordInfo 录像信息
     * @return 本地分组缓存的录像列表
     */
    fun selectRecord(
        date: Long?,
        multiType: String?,
        lcMediaChannel: DeviceChannel?,
        recordInfo: RecordInfo?
    ): List<RecordInfo>?

    /**
     * 是否有云录像 (本地化操作，不触发网络请求)
     * @param date 查询日期 (时间戳，毫秒)
     * @param multiType 多通道类型
     * @return 是否有云录像
     */
    fun hasRecords(date: Long, multiType: String): Boolean

}
