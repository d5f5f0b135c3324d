/*
 * Loads the recordings shown by a playback calendar and timeline and hands them to the view held
 * by reference(). It covers cloud recordings, device-local recordings, condensed records, the
 * calendar's marked days and detail lookups before playing or seeking. Cloud and device record
 * queries share one set of cancellable handles: cloudAggregateTask, localRecordRequest and the
 * conversion coroutines in jobs. Each new cloud or device query cancels all of these first, so
 * results from an older query are not delivered. Converted pages become RecordListResponse objects
 * and go to onQuerySuccess, and failures go to a matching show…Error method. onDestroy and
 * cancelAllRequests stop everything still running.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import android.text.TextUtils
import app.record.CalreRioListCallback as CloudAggregateCallback
import app.record.RecordListCallback as CalreRioListCallback
import app.record.IotLocalRecordsCallback
import com.lc.stl.http.HttpResult
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.runTask
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.CalreRioMaskRequest
import com.mm.android.lc.http.request.CloudRecordsAggregateRequest
import com.mm.android.lc.http.request.DeviceVeltaTixRequest
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.lc.http.response.Cancelable
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.utils.MediaChannelUtils as MediaChannelUtilsKt
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.record.report.AndroidCalreRioList
import com.mm.lc.media.record.report.AndroidLocalRecordList
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.recordbase.http.QueryAllCondensedRecordListResponse
import record2.RecordQueryBuilder
import app.alarm5.RecordConverter
import app.alarm5.RecordListConverter
import app.http.FailHandlingTask
import app.http.FailureInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import media.MediaChannel
import media.query.RecordQueryHelper
import app.device4.RecordManager
import app.recordstats.CalreRioListData
import app.recordstats.LocalRecordListData
import task.TaskRunner
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.FutureTask

/**
 * 回放日历Presenter
 */
class PlayRecordPresenter : BasePresenter<RecordQueryView>(), CalreRioMaskPresenter {


    companion object {

    }

    /**
     * Created on first use and then shared by every cloud and device query in this presenter.
     * onDestroy releases it, which creates it there if no query ever ran.
     */
    private val recordApi: RecordManager by lazy { createRecordApi() }

    /**
     * Only touched in onDestroy, where cancelAll is called on it. Because of the lazy delegate,
     * that call creates the instance if nothing used it before.
     */
    private val iotManager: IotManager by lazy { createIotManager() }

    private fun createIotManager(): IotManager {
        return IotManager()
    }

    private fun createRecordApi(): RecordManager {
        return RecordManager("PlayRecordPresenter")
    }
    /**
     * Cloud aggregate query started by queryCalreRioAggregates. Both queryCalreRioAggregates and
     * queryDeviceRecords cancel it, so only the latest record list reaches the view.
     */
    private var cloudAggregateTask: FutureTask<*>? = null
    /**
     * Set only by queryCalreRioDetailsForSeek, and cancelled only by cancelAllRequests. A newer
     * seek lookup does not cancel an older one.
     */
    private var cloudDetailsTask: FutureTask<*>? = null

    /**
     * Paged device-local query started by requestLocalRecords. It is cancelled together with
     * cloudAggregateTask whenever a new record query starts.
     */
    private var localRecordRequest: Cancelable? = null
    private val coroutineManager by lazyCoroutineManager()
    /**
     * Conversion coroutines started from query callbacks. They are cancelled and the list is
     * cleared before each new cloud or device query and in cancelAllRequests.
     */
    private val jobs = ArrayList<LcJob>()
    /**
     * Serializes the sort and conversion of device pages, so two page coroutines never sort or
     * convert at the same time.
     */
    private val lock = Any()
    /**
     * Calendar-mask query for cloud days. It is cancelled together with deviceMaskTask by every
     * mask query, so only the newest mask reaches showMarkedDates.
     */
    private var cloudMaskTask: FutureTask<*>? = null
    private var deviceMaskTask: FutureTask<*>? = null
    /**
     * Condensed-record queries keep their own handles and are only cancelled by a repeat of the
     * same query or by cancelAllRequests.
     */
    private var condensedTask: FutureTask<*>? = null
    private var dayCondensedTask: FutureTask<*>? = null

    /**
     * Stops both calendar-mask queries, whichever of the two is running, without touching
     * record-list queries.
     */
    fun cancelMaskTasks() {
        cloudMaskTask?.cancel(true)
        deviceMaskTask?.cancel(true)
    }

    /**
     * 查询多个录像
     */
    fun queryCloudRecords(
        mediaChannel: MediaChannel?,
        records: List<RecordInfo>,
        queryDate: Long,
        picType: String?
    ) {
        // When mediaChannel is null, the builder gets empty strings for the device and product and
        // channel 0.
        val request =
            CalreRioDetailsRequest.Builder<RecordInfo>(mediaChannel?.deviceId ?: "", mediaChannel?.channelId ?: 0, mediaChannel?.productId?:"")
                .setRecordList(records)
                .setDate(queryDate)
        // A channel count is sent only for multi-camera channels. Otherwise the builder keeps
        // whatever default it has.
        if(mediaChannel?.channelSet?.isMultiCamera==true) {
            request.setChannelNum(mediaChannel.channelSet.multiViewCount)
        }
        // A null picType sends no file type. The same null is later passed back unchanged to
        // showRecordList.
        if (picType != null) {
            request.setFileType(picType)
        }
        val build = request.setDownM3U(true)
            .build()
        // The returned handle is not stored, so neither cancelAllRequests nor onDestroy's
        // cancelAllRequests can reach this lookup.
        recordApi.queryCalreRioDetails(
            build,
            object : CalreRioListCallback<RecordInfo>(){
                override fun handleRecords(detailRecords: List<RecordInfo>) {
                    super.handleRecords(detailRecords)
                    // Shows the records returned by the service along with the picType the caller
                    // asked with.
                    reference()?.get()?.showRecordList(detailRecords, picType)
                }
                // Returns true without calling the view, so a failed lookup shows nothing.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                   return true
                }
            }
        )
    }

    /**
     * Queries condensed records for one device and date. It replaces any earlier query started
     * here and passes the returned records, which may be null, to showRecords.
     */
    fun queryCondensedRecords(
        count: String,
        deviceId: String,
        productId: String,
        queryDate: Long,
        repository: Array<String>
    ) {
        // Cancels the previous condensed query first, so an answer for an older date cannot
        // overwrite a newer one.
        condensedTask?.cancel(true)
       val  task =  RecordQueryBuilder.queryRecords(
            count,
            deviceId,
            productId,
            queryDate,
            repository,
            object :FailureInterceptor<QueryAllCondensedRecordListResponse>(){
                override fun onSuccess(result: HttpResponse<QueryAllCondensedRecordListResponse>?) {
                    super.onSuccess(result)
                    // Either a null response or a null data object ends up as showRecords(null).
                    reference()?.get()?.showRecords(result?.data()?.records)
                }
            }.setShowFailureMessage(false),
        )
        // If queryRecords returns null, condensedTask becomes null, and there is nothing left to
        // cancel next time.
        condensedTask = task?.submit(1)
    }
    /**
     * Loads one day of cloud recordings. It cancels every running cloud and device record query,
     * clears the view, requests up to 1000 records split across views in descending order, and
     * then converts them in a coroutine before calling onQuerySuccess.
     */
    fun queryCalreRioAggregates(
        mediaChannel: MediaChannel,
        queryDate: Long,
        multiType: String,
        isAutoPlay: Boolean,
        isInit: Boolean,
        fileType: String?,
    ) {
        LoggerProvider.instance.logger().log(
            "PlayRecordPresenter,queryCloudRcordInfos,queryDate:$queryDate,multiType:$multiType,isAutoPlay:$isAutoPlay,isInit:$isInit,fileType:$fileType",
        )
        // The same four cancel steps as in queryDeviceRecords. Switching between cloud and device
        // sources therefore leaves only the newest query alive.
        cloudAggregateTask?.cancel(true)
        localRecordRequest?.cancel()
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
        // Clears the record view before the new request, so the old day's list is not shown while
        // this one loads.
        reference()?.get()?.resetRecordView()
        //获取当天0点时间
        val calendar = Calendar.getInstance()
        // The midnight is taken in the default time zone. For example, a queryDate at 14:30:15.250
        // local time becomes 00:00:00.000 of that same day.
        calendar.timeInMillis = queryDate
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val recordDateTimeStamp: Long = calendar.timeInMillis
        val build = CloudRecordsAggregateRequest.Builder(
            mediaChannel.deviceId,
            mediaChannel.channelId,
            mediaChannel.productId
        )
            .setDate(queryDate)
        // Multi-camera channels send their view count along with the request.
        if (mediaChannel.channelSet.isMultiCamera) {
            build.setChannelNum(mediaChannel.channelSet.multiViewCount)
        }
        // Integer division shares the 1000-record budget among the views. For example, 2 views ask
        // for 500 and 3 views ask for 333. multiViewCount must not be 0, because dividing by zero
        // throws.
        val aggregateRequest =
            build.setMultiType(multiType)
                .setOrder("desc")
                .setCount(1000 / mediaChannel.channelSet.multiViewCount).apply {
                    if (fileType != null) {
                        setFileType(fileType)
                    }
                }
                .build()
        // fileType is only sent when it is non-null. A null fileType is labelled TYPE_CLOUD in the
        // response and in errors, and only "picture" gives TYPE_CLOUD_IMAGE.
        val task = recordApi.queryCloudRecordsAggregate(aggregateRequest,
            RecordInfo::class.java,
            object : CloudAggregateCallback<RecordInfo>() {
                override fun handleData(listData: CalreRioListData) {
                    super.handleData(listData)
                    // Reports the query's cost and count. The device model comes from the cached
                    // basic info, or is an empty string when nothing is cached.
                    val basicInfo = BasicInfoCacheManager.getBasicDevice(
                        mediaChannel.productId,
                        mediaChannel.deviceId
                    )
                    val deviceType = basicInfo?.deviceModel ?: ""
                    AndroidCalreRioList().setDid(mediaChannel.deviceId).setPid(mediaChannel.productId)
                        .setTotalCostMs(listData.total_cost_ms)
                        .setTotalCount(listData.total_count)
                        .setProductChannelNum(mediaChannel.channelSet.multiViewCount)
                        .setDeviceModel(deviceType)
                        .report()
                }

                override fun handleMultiRecords(
                    records: ArrayList<RecordInfo>,
                    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>,
                ) {
                    super.handleMultiRecords(records, multiRecords)
                    LoggerProvider.instance.logger().log(
                        "PlayRecordPresenter",
                        "queryCloudRecordsAggregate,onSuccess,recordInfos.size:" + records.size,
                    )
                    // The job is kept in jobs, so the next device or cloud query, or onDestroy,
                    // can cancel a conversion that is still running.
                    jobs.add(coroutineManager.launch {
                        // zip pairs the single item of each flow, so exactly one
                        // RecordListResponse is built. The trailing flowOn moves the zip and both
                        // conversions onto Dispatchers.IO, while collect runs in the launching
                        // scope.
                        flow {
                            emit(ArrayList(RecordListConverter.toUiBeans(records, multiRecords, false)))
                        }.zip(
                            flow {
                                // Timeline segments are placed relative to the day's midnight
                                // computed above, not relative to queryDate itself.
                                emit(RecordConverter.toTimelineSegments(records, recordDateTimeStamp))
                            }.flowOn(Dispatchers.IO)
                        ) { recordInfo, recordQueryInfo ->
                            RecordListResponse(
                                records,
                                multiRecords,
                                recordInfo,
                                recordQueryInfo,
                                if (fileType == "picture") "TYPE_CLOUD_IMAGE" else "TYPE_CLOUD",
                                recordDateTimeStamp,
                                queryDateTimeStamp = queryDate,
                            )
                        }.flowOn(Dispatchers.IO)
                            .collect { bean ->
                                reference()?.get()?.onQuerySuccess(bean, isAutoPlay, false, true, isInit)
                            }
                    })
                }

                // A BusinessException gives its errorCode. Any other throwable, or null, gives
                // -1000.
                override fun onException(t: Throwable?) {
                    super.onException(t)
                    reference()?.get()?.showRecordTypeError(
                        (t as? BusinessException)?.errorCode ?: -1000,
                        isAutoPlay,
                        if (fileType == "picture") "TYPE_CLOUD_IMAGE" else "TYPE_CLOUD",
                    )
                }

                // Takes the response code, or -1000 when there is no response.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    reference()?.get()?.showRecordTypeError(
                        result?.code() ?: -1000,
                        isAutoPlay,
                        if (fileType == "picture") "TYPE_CLOUD_IMAGE" else "TYPE_CLOUD",
                    )
                    return true
                }
            })
        // A null task leaves cloudAggregateTask null, so the next query has nothing to cancel.
        cloudAggregateTask = task?.submit(2)
    }

    /**
     * 查询单个录像详情
     */
    fun queryCalreRioDetails(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        recordList: List<RecordInfo>,
        isAutoPlay: Boolean
    ) {
        // Looks up the details of recordList around recordInfo's start time. On success it calls
        // onRecordPlay, and on any error it calls showDetailsError.
        val request =
            CalreRioDetailsRequest.Builder<RecordInfo>(mediaChannel?.deviceId ?: "", mediaChannel?.channelId ?: 0, mediaChannel?.productId?:"")
                .setRecordList(recordList)
                .setDate(recordInfo.startTime)
        if (mediaChannel?.channelSet?.isMultiCamera==true) {
            request.setChannelNum(mediaChannel.channelSet.multiViewCount)
        }
        // Only records of type TYPE_CLOUD_IMAGE are sent with the file type "picture". Every other
        // record type is sent without a file type.
        if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            request.setFileType("picture")
        }
        val build = request.setDownM3U(true)
            .build()
        // The handle of this lookup is not kept in a field.
        recordApi.queryCalreRioDetails(
            build,
            object : CalreRioListCallback<RecordInfo>() {
                override fun handleRecords(records: List<RecordInfo>) {
                    super.handleRecords(records)
                    var flag = false
                    // The play-or-error decision looks at the caller's recordList, not at the
                    // records returned. For example, if any one entry has an empty or null
                    // cloudUrl, the whole call ends in showDetailsError(-1000).
                    if (recordList.any { TextUtils.isEmpty(it.cloudUrl) }) {
                        flag = true
                    }
                    reference()?.get()?.let {
                        if (flag) {
                            it.showDetailsError(-1000)
                        } else {
                            // The view is only told to play when every entry in recordList has a
                            // cloudUrl.
                            it.onRecordPlay(recordInfo, isAutoPlay)
                        }
                    }
                }

                override fun onException(t: Throwable?) {
                    super.onException(t)
                    reference()?.get()?.showDetailsError((t as? BusinessException)?.errorCode ?: -1000)
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    reference()?.get()?.showDetailsError(result?.code() ?: -1000)
                    return true
                }
            }
        )
    }



    /**
     * Works like queryCalreRioDetails, but dates the request by startTime and on success seeks to
     * that time and offset. Errors go to showPlayError instead of showDetailsError.
     */
    fun queryCalreRioDetailsForSeek(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        recordList: List<RecordInfo>,
        startTime: Long,
        seek: Int,
        showLoading: Boolean
    ) {
        val request =
            CalreRioDetailsRequest.Builder<RecordInfo>(mediaChannel?.deviceId ?: "", mediaChannel?.channelId ?: 0, mediaChannel?.productId?:"")
                .setRecordList(recordList)
                .setDate(startTime)
        if (mediaChannel?.channelSet?.isMultiCamera == true) {
            request.setChannelNum(mediaChannel.channelSet.multiViewCount)
        }
        if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            request.setFileType("picture")
        }
        val build: CalreRioDetailsRequest<RecordInfo> = request.setDownM3U(true)
            .build()
        // Keeping the handle lets cancelAllRequests stop a seek lookup that is still running when
        // the page closes.
        cloudDetailsTask = recordApi.queryCalreRioDetails(
            build,
            object : CalreRioListCallback<RecordInfo>() {
                override fun handleRecords(records: List<RecordInfo>) {
                    super.handleRecords(records)
                    var flag = false
                    // Same rule as in queryCalreRioDetails: an empty cloudUrl anywhere in
                    // recordList turns the seek into a play error.
                    if (recordList.any { TextUtils.isEmpty(it.cloudUrl) }) {
                        flag = true
                    }
                    reference()?.get()?.let {
                        if (flag) {
                            it.showPlayError(-1000)
                        } else {

                            // Passes startTime, seek and showLoading through unchanged to
                            // seekToRecord.
                            it.seekToRecord(recordInfo, startTime, seek, showLoading)
                        }
                    }
                }

                override fun onException(throwable: Throwable?) {
                    super.onException(throwable)
                    reference()?.get()?.showPlayError((throwable as? BusinessException)?.errorCode ?: -1000)
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    reference()?.get()?.showPlayError(result?.code() ?: -1000)
                    return true
                }
            }
        )
    }

    /**
     * Loads one day of "picture" records for a channel on a background task. The result goes to
     * showRecordListByDate, tagged with isUserClick, so the view knows whether a user click
     * started the load.
     */
    fun queryCondensedRecordByDay(
        mediaChannel: MediaChannel?,
        queryDate: Long,
        isUserClick: Boolean,
    ) {
        // The old task is always cancelled, but a new one only starts when mediaChannel is
        // non-null. With a null channel, the field keeps pointing at the cancelled task.
        dayCondensedTask?.cancel(true)
        if (mediaChannel != null)
            dayCondensedTask =
                TaskRunner.submit(
                    "queryCondensedRecordByDay",
                    "queryCondensedRecordByDay",
                    object : FailHandlingTask<List<RecordInfo>>() {
                        @Throws(Exception::class)
                        override fun onBackground(): HttpResponse<List<RecordInfo>> {
                            // The query result is always wrapped as a success. Exceptions thrown
                            // by the query reach onException, which passes the errorCode of a
                            // BusinessException, or -1000 for any other throwable, to
                            // showLoadFailure.
                            return HttpResult.success(
                                RecordQueryHelper.queryRecords(
                                    mediaChannel.productId,
                                    mediaChannel.deviceId,
                                    mediaChannel.channelId.toString(),
                                    "picture",
                                    queryDate,
                                    15000,
                                ),
                            )
                        }

                        override fun onException(t: Throwable?) {
                            super.onException(t)
                            reference()?.get()?.showLoadFailure(
                                (t as? BusinessException)?.errorCode ?: -1000,
                                isUserClick,
                            )
                        }

                        override fun onFailure(result: HttpResponse<*>?): Boolean {
                            reference()?.get()?.showLoadFailure(result?.code() ?: -1000, isUserClick)
                            return true
                        }

                        override fun onSuccess(result: HttpResponse<List<RecordInfo>>) {
                            // The answer is shown against the queryDate it was asked for, together
                            // with isUserClick.
                            reference()?.get()?.showRecordListByDate(result.data(), queryDate, isUserClick)
                        }
                    }.setShowFailureMessage(false)).start(1)
    }

    /**
     * Starts a paged query of device-local records for the day of queryDate, after cancelling
     * every running cloud and device query. The sort direction is chosen from isCurrentDay and the
     * channel's "P_RQD" flag.
     */
    fun queryDeviceRecords(
        mediaChannel: MediaChannel,
        queryDate: Long,
        isAutoPlay: Boolean,
        isInit: Boolean,
        isCurrentDay: Boolean,
        recordType: String,
    ) {
        // Same cancel order as queryCalreRioAggregates, so only this query's pages reach
        // onQuerySuccess.
        cloudAggregateTask?.cancel(true)
        localRecordRequest?.cancel()
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
        // Records of type TYPE_DEVICE_LOCAL are checked with the extra argument 4, and every other
        // type with null.
        val hasRQDAbility =
            MediaChannelUtilsKt.hasFlagProperty(
                mediaChannel,
                "P_RQD",
                if (recordType == "TYPE_DEVICE_LOCAL") 4 else null,
            )
        //区分时间戳的顺序
        val needReverseOrder = isCurrentDay && hasRQDAbility
        LoggerProvider.instance.logger().log(
            "PlayRecordPresenter,queryDevice,queryDate:" + queryDate + ",isAutoPlay:" + isAutoPlay + ",isInit:" + isInit + ",isCurrentDay:" + isCurrentDay + ",hasRQDAbility:" + hasRQDAbility + ",needReverseOrder:" + needReverseOrder,
        )
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = queryDate

        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // 获取当天0点
        var nowTimeStart: Long
        var tempTimeEnd = 0L

        // Both branches put that day's midnight into whichever variable ends up being passed to
        // requestLocalRecords.
        if (needReverseOrder) {
            nowTimeStart = calendar.timeInMillis
        } else {
            tempTimeEnd = calendar.timeInMillis
            nowTimeStart = 0L
        }
        // Moves the same calendar on to 23:59:59.000 of that day, which goes into the other
        // variable.
        calendar[Calendar.HOUR_OF_DAY] =
            23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 0
        // 获取当天23点59分的时间
        if (needReverseOrder) {
            tempTimeEnd = calendar.timeInMillis
        } else {
            nowTimeStart = calendar.timeInMillis
        }
        //来给页面重新赋初始值
        reference()?.get()?.resetRecordView()
        // Only a TYPE_DEVICE_LOCAL query whose channel has a deviceStatus carries bind info. Every
        // other query sends null.
        val bindDeviceInfo = buildBindDeviceInfo(mediaChannel, recordType)
        // 两种排序传入的都是当天0点
        requestLocalRecords(
            mediaChannel,
            if (needReverseOrder) nowTimeStart else tempTimeEnd,
            queryDate,
            isAutoPlay,
            isInit,
            needReverseOrder,
            mBindDeviceInfo = bindDeviceInfo,
            fileType = recordType,
        )
    }

    /**
     * Builds the bind info sent with device record and device mask queries.
     */
    private fun buildBindDeviceInfo(
        media: MediaChannel,
        fileType: String
    ): BindDeviceInfo? {
        val isDeviceFile = fileType == "TYPE_DEVICE_LOCAL"
        val status = media.deviceStatus
        // For example, fileType TYPE_DEVICE_LOCAL with a non-null deviceStatus gives
        // BindDeviceInfo(status.deviceId, status.productId). Any other fileType, or a null status,
        // gives null.
        return if (isDeviceFile && status != null) {
            BindDeviceInfo(status.deviceId, status.productId)
        } else null
    }

    /**
     * Sends the paged day query and turns each page into a RecordListResponse for onQuerySuccess.
     * startTime is the day's midnight, used as the timeline origin. sessionId is only logged here
     * and is always empty from queryDeviceRecords.
     */
    private fun requestLocalRecords(
        channel: MediaChannel,
        startTime: Long,
        queryDate: Long,
        isAutoPlay: Boolean,
        isInit: Boolean,
        reverseOrder: Boolean,
        sessionId: String = "",
        mBindDeviceInfo: BindDeviceInfo?,
        fileType: String,
    ) {
        LoggerProvider.instance.logger().log(
            "PlayRecordPresenter,getLocalRecord,time:$startTime,queryDate:$queryDate,isAutoPlay:$isAutoPlay,isInit:$isInit,needReverseOrder:$reverseOrder,sessionId:$sessionId",
        )
        // The page size follows the same rule as the flag check: 4 is passed for TYPE_DEVICE_LOCAL
        // and null for every other type.
        val pageSize = if (fileType == "TYPE_DEVICE_LOCAL"){
            MediaChannelUtilsKt.getPageSize(
                channel,
                4
            )
        } else {
            MediaChannelUtilsKt.getPageSize(
                channel,
                null
            )
        }

        // The page limit, the sort direction and the channel's view count all travel with the
        // request.
        val request =
            DeviceRecordsByDayRequest.Builder(channel.deviceId, channel.channelId, channel.productId)
                .setDate(queryDate)
                .setLimit(pageSize)
                .setNeedReverseOrder(reverseOrder)
                .setBindDeviceInfo(mBindDeviceInfo)
                .setMultiView(channel.channelSet.multiViewCount)
                .build()

        // Stored so that the next cloud or device query, or cancelAllRequests, can cancel the
        // paging.
        localRecordRequest =
            recordApi.queryDeviceRecordsByDayRaw(
                request,
                RecordInfo::class.java,
                object : IotLocalRecordsCallback<RecordInfo>() {
                    // Always answers false, whatever page has arrived.
                    override fun isFinished(): Boolean = false

                    // Called once per page. newReverseOrder, first and queryNext come from the
                    // paging callback and override the values this query started with.
                    override fun handleSessionPage(
                        currentPageList: ArrayList<RecordInfo>,
                        currentPageRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>,
                        newSessionId: String,
                        newReverseOrder: Boolean,
                        first: Boolean,
                        queryNext: Boolean,
                    ) {
                        super.handleSessionPage(
                            currentPageList,
                            currentPageRecords,
                            newSessionId,
                            newReverseOrder,
                            first,
                            queryNext,
                        )
                        // Each page gets its own coroutine, kept in jobs so that a new query can
                        // cancel pages still being converted.
                        jobs.add(coroutineManager.launch {
                            var bean: RecordListResponse? = null
                            runTask {
                                // The page list is sorted in place and read for conversion, so
                                // holding the lock keeps page coroutines from interleaving.
                                synchronized(lock) {
                                    if (currentPageList.isNotEmpty()) {
                                        // The newest record comes first. For example, pages
                                        // starting at 08:00, 10:00 and 09:00 come out as 10:00,
                                        // 09:00, 08:00, and equal start times keep their relative
                                        // order.
                                        currentPageList.sortWith { recordInfo1, recordInfo2 ->
                                            if (recordInfo1.startTime > recordInfo2.startTime)
                                                -1
                                            else if (recordInfo1.startTime == recordInfo2.startTime)
                                                0
                                            else 1
                                        }
                                    }
                                    // Passes true as the last argument here, where the cloud path
                                    // passes false.
                                    val recordInfo = ArrayList(
                                        RecordListConverter.toUiBeans(
                                            currentPageList,
                                            currentPageRecords,
                                            true,
                                        )
                                    )
                                    // Timeline segments are measured from the day's midnight
                                    // passed in as startTime.
                                    val recordQueryInfo = RecordConverter.toTimelineSegments(
                                        currentPageList,
                                        startTime,
                                    )
                                    bean = RecordListResponse(
                                        currentPageList,
                                        currentPageRecords,
                                        recordInfo,
                                        recordQueryInfo,
                                        fileType,
                                        startTime,
                                        queryDateTimeStamp = queryDate,
                                        reverseOrder = newReverseOrder,
                                        first = first,
                                        queryNext = queryNext,
                                    )
                                }
                            }
                            // bean stays null only if runTask did not run the block. In that case
                            // nothing is sent. Auto-play is only requested for the first page, so
                            // with isAutoPlay true, page 1 gets true and every later page gets
                            // false.
                            bean?.let { response ->
                                val isAutoPlayDelay = if (first) isAutoPlay else false
                                reference()?.get()?.onQuerySuccess(
                                    response,
                                    isAutoPlayDelay,
                                    false,
                                    isInit = isInit,
                                    needReverseOrder = newReverseOrder,
                                    isFirstPage = first,
                                    hasNextPage = queryNext,
                                )
                            }
                        })
                    }

                    // Reports the statistics of the whole paged query. The device model comes from
                    // the cache, or is an empty string when nothing is cached.
                    override fun handleData(data: LocalRecordListData) {
                        super.handleData(data)
                        val basicInfo = BasicInfoCacheManager.getBasicDevice(
                            channel.productId,
                            channel.deviceId
                        )
                        val deviceType = basicInfo?.deviceModel ?: ""
                        AndroidLocalRecordList().setDid(data.did).setPid(data.pid)
                            .setTotalCount(data.recordCount)
                            .setTotalCostMs(data.cost)
                            .setProductChannelNum(data.multiNum)
                            .setDeviceModel(deviceType)
                            .setLoopCount(data.loopCount)
                            .setLimit(data.limit)
                            .setRequestDuration(data.requestDurantion)
                            .setExt(data.loopDuration)
                            .report()
                    }

                    // The error carries the caller's fileType as its record type, or the response
                    // code, falling back to -1000.
                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        reference()?.get()?.showRecordTypeError(
                            result?.code() ?: -1000,
                            isAutoPlay,
                            fileType,
                        )
                        return true
                    }
                })
    }

    /**
     * Asks which days in queryDate's range have device recordings and shows them as marked dates.
     * Unlike queryCalreRioMask, it does not call onMaskQueryStart first.
     */
    fun queryDeviceRecordMasks(
        mediaChannel: MediaChannel,
        queryDate: Long,
        recordType: String
    ) {
        cloudMaskTask?.cancel(true)
        deviceMaskTask?.cancel(true)
        val request =
            DeviceVeltaTixRequest.Builder(
                mediaChannel.deviceId,
                mediaChannel.channelId,
                mediaChannel.productId
            )
                .setDate(queryDate)
                .setBindDeviceInfo(buildBindDeviceInfo(mediaChannel, recordType))
                .build()
        // Both callbacks pass -1000 when there is no code: the failure callback when the result is
        // null, and the exception callback when the throwable is not a BusinessException.
        deviceMaskTask = recordApi.queryDeviceRecordBitmap(
            request,
            { marks, _ ->
                reference()?.get()?.showMarkedDates(marks)
            },
            { result ->
                reference()?.get()?.showNoRecordError(result?.code() ?: -1000)
            },
            { throwable ->
                reference()?.get()?.showNoRecordError(
                    (throwable as? BusinessException)?.errorCode ?: -1000
                )
            }
        )
    }

    /**
     * Cloud counterpart of queryDeviceRecordMasks. It shares its two task fields, so whichever
     * mask query runs last is the only one that can call showMarkedDates.
     */
    override fun queryCalreRioMask(
        mediaChannel: MediaChannel,
        queryDate: Long,
        fileType: String?
    ) {
        cloudMaskTask?.cancel(true)
        deviceMaskTask?.cancel(true)
        // The view is told a mask query is starting before the request is built.
        reference()?.get()?.onMaskQueryStart()
        val request =
            CalreRioMaskRequest.Builder(mediaChannel.deviceId, mediaChannel.channelId, mediaChannel.productId)
                .setDate(queryDate)
                .setType(0)
        if(mediaChannel.channelSet.isMultiCamera){
            request.setMultiCount(mediaChannel.channelSet.multiViewCount)
        }
        // The non-null assertion holds because TextUtils.isEmpty is true for null. A null or empty
        // fileType sends no file type at all.
        if (!TextUtils.isEmpty(fileType)) {
            request.setFileType(fileType!!)
        }
        // The mask callbacks ignore the second value they are given and use only the marks.
        cloudMaskTask = recordApi.queryCalreRioBitmap(
            request.build(),
            { marks, _ ->
                reference()?.get()?.showMarkedDates(marks)
            },
            { result ->
                reference()?.get()?.showNoRecordError(result?.code() ?: -1000)
            },
            { throwable ->
                reference()?.get()?.showNoRecordError(
                    (throwable as? BusinessException)?.errorCode ?: -1000
                )
            }
        )
    }

    /**
     * Tears down the presenter: the base class first, then the IoT manager, the record manager and
     * all coroutines, and finally every stored task handle.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Because of the lazy delegates, these two calls create iotManager and recordApi if no
        // query ever used them.
        iotManager.cancelAll()
        recordApi.release()
        coroutineManager.cancelAll()
        // Runs after coroutineManager.cancelAll, so it also cancels the handles in jobs and clears
        // the list.
        cancelAllRequests()
    }

    /** Cancels the record queries still pending (the page closes); the managers stay for onDestroy. */
    fun cancelAllRequests() {
        cloudAggregateTask?.cancel(true)
        cloudDetailsTask?.cancel(true)
        localRecordRequest?.cancel()
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
        cloudMaskTask?.cancel(true)
        deviceMaskTask?.cancel(true)
        condensedTask?.cancel(true)
        dayCondensedTask?.cancel(true)
    }
}
