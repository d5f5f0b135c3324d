/*
 * Fetches a channel's device-local recordings page by page on background jobs and reports them to
 * a VlogListView. startQueryVlog picks the time range, and queryVlog runs queryRecords through
 * executeAsync. Each successful page that reports more starts the next query with that page's
 * start time, end time and session id. queryRecords makes one blocking GetLocalRecords service
 * call, turns each returned entry into a RecordInfo and sorts the page newest first. Only one
 * query chain is tracked at a time, under the QueryVlog key in jobs.
 */
package com.mm.lc.media.biz_media_record_vlog

import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.mm.android.lc.http.request.iot.IOTLocalRecordsRequest
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import dateutil.DateUtils
import kotlinx.coroutines.Job
import media.MediaChannel
import record.RecordResponse
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class VlogListPresenter : BasePresenter<VlogListView>(), CoroutinePresenter<VlogListView> {

    /**
     * Running jobs by name: starting a query cancels the job stored under its key, and each
     * follow-up page replaces it.
     */
    private val jobs = HashMap<String, Job>()

    /**
     * One IotManager per presenter, created on the first service call.
     */
    private val iotManagerLazy = lazy { createIotManager() }

    /**
     * Sorts by start time, descending: starts of 2000 and 1000 give -1, so 2000 comes first. Equal
     * starts keep their order, because sortWith is stable.
     */
    private fun compareRecords(o1: RecordInfo, o2: RecordInfo): Int {
        return if (o1.getStartTime() > o2.getStartTime()) {
            -1
        } else if (o1.getStartTime() == o2.getStartTime()) {
            0
        } else {
            1
        }
    }

    private fun createIotManager(): IotManager {
        return IotManager()
    }

    private fun iotManager(): IotManager {
        return iotManagerLazy.value
    }

    fun startQueryVlog(mediaChannel: MediaChannel) {

        // Cancels any earlier chain, so that only the newest chain is tracked.
        jobs["QueryVlog"]?.cancel()

        val isSearchDownload = mediaChannel.getChannelRefSet().hasProperty("P_RQD")
        val s1 = Calendar.getInstance()
        // s2 is the same Calendar object as s1, so both end up at 23:59:59.000 of the current
        // local day.
        val s2 = s1
        s2.set(Calendar.HOUR_OF_DAY, 23)
        s2.set(Calendar.MINUTE, 59)
        s2.set(Calendar.SECOND, 59)
        s2.set(Calendar.MILLISECOND, 0)
        // With the P_RQD property the range runs from end of today to 0, otherwise from 0 to end
        // of today; the same flag is handed on as needReverseOrder.
        val startTime = if (isSearchDownload) {
            s2.timeInMillis
        } else {
            0L
        }
        val endTime = if (isSearchDownload) {
            0L
        } else {
            s2.timeInMillis
        }
        queryVlog(mediaChannel, startTime, endTime, isSearchDownload, "")
    }

    private fun queryRecords(
        startTime: Long,
        endTime: Long,
        mediaChannel: MediaChannel,
        sessionId: String?,
        presenter: VlogListPresenter
    ): RecordResponse {
        val recordInfos = ArrayList<RecordInfo>()
        val startTimeStr = DateUtils.getNewRequestTime(startTime)
        val endTimeStr = DateUtils.getNewRequestTime(endTime)
        val pageSize = mediaChannel.getPageSize()
        val sessionIdStr = sessionId ?: ""
        // The request carries both times formatted by DateUtils, the channel's page size and the
        // session id, which is empty on the first page.
        val request = IOTLocalRecordsRequest(
            17,
            startTimeStr,
            endTimeStr,
            pageSize,
            sessionIdStr
        )
        val deviceId = mediaChannel.getDeviceId()
        val productId = mediaChannel.getProductId()
        val iotServiceParam = IOTServiceParam.Builder(deviceId, productId)
            .channelId(mediaChannel.getChannelId().toString() + "")
            .inputData(request)
            .service("GetLocalRecords")
            .setTimeout(45000L)
            .builder()
        // Synchronous service call; it runs inside the executeAsync block, not on the caller's
        // thread.
        val iotLocalRecordsResponseIotHttpResponse = presenter.iotManager().doServiceSync(
            iotServiceParam, IOTLocalRecordsResponse::class.java
        )
        // A failed response throws, and queryVlog reports that through onFailure; a successful
        // response with no data or no Records yields an empty page.
        if (iotLocalRecordsResponseIotHttpResponse.isSuccess()) {
            val iotLocalRecordsResponse = iotLocalRecordsResponseIotHttpResponse.data()
            if (iotLocalRecordsResponse != null) {
                val records = iotLocalRecordsResponse.Records
                if (records != null) {
                    for (e in records) {
                        val varStartTime: Long
                        val varEndTime: Long

                        val recordInfo = RecordInfo()
                        recordInfo.isCloud = false
                        recordInfo.setChannelName(mediaChannel.getChannelName())
                        recordInfo.setDeviceSnCode(iotServiceParam.getDeviceId())
                        recordInfo.setChannelIndex(iotServiceParam.getChannelId())
                        recordInfo.setProductId(iotServiceParam.getProductId())
                        recordInfo.setStreamType(e.StreamType.toString())
                        recordInfo.setType(RecordInfo.RecordType.DeviceLocal)
                        varStartTime = DateUtils.parseRequestTime(e.BeginTime)
                        varEndTime = DateUtils.parseRequestTime(e.EndTime)

                        // An end time earlier than its start gets 6000 ms added, so start 10000
                        // with end 8000 becomes end 14000.
                        val finalEndTime = if (varEndTime < varStartTime) {
                            varEndTime + 6000;
                        } else varEndTime

                        recordInfo.setStartTime(varStartTime)
                        recordInfo.setEndTime(finalEndTime)
                        recordInfo.setFileName(e.FileName)
                        recordInfo.setSize(e.FileLength)
                        recordInfo.setVideoType(e.Type.toString())
                        // The id joins device, channel, stream type, record type and start time in
                        // whole seconds; a start of 5500 ms contributes 5.
                        recordInfo.setRecordId(
                            mediaChannel.getDeviceId() + "_"
                                    + mediaChannel.getChannelId() + "_"
                                    + e.StreamType + "_"
                                    + e.Type + "_"
                                    + (varStartTime / 1000)
                        )
                        recordInfos.add(recordInfo)
                    }
                }
            }
        } else {
            throw Exception("GetLocalRecords request was not successful")
        }
        // An empty page reports hasMore false, which ends the paging chain.
        return if (recordInfos.isEmpty()) {
            RecordResponse(
                recordInfos,
                recordType = "TYPE_LOCAL",
                offset = 0L,
                startTime = 0L,
                endTime = 0L,
                hasMore = false
            )
        } else {
            // A full page means more may follow: with page size 20, 20 records give true and 15
            // give false. When the last page is exactly full, one more request comes back empty
            // and ends the chain.
            val hasMore = recordInfos.size > 0 && recordInfos.size % mediaChannel.getPageSize() == 0
            // This is taken before sorting, so it is the end time of the last entry in device
            // order plus one second. It becomes the next page's start time.
            val s1 = recordInfos.get(recordInfos.size - 1).getEndTime() + 1000
            // newest records first
            val comparator = { r1: RecordInfo, r2: RecordInfo ->
                compareRecords(r1, r2)
            }

            recordInfos.sortWith(Comparator(comparator))

            // The session id returned by the device is carried into the next request.
            val startTime = iotLocalRecordsResponseIotHttpResponse.data()?.SessionId
            RecordResponse(
                recordInfos,
                recordType = "TYPE_LOCAL",
                offset = 0L,
                startTime = s1,
                endTime = endTime,
                hasMore = hasMore,
                sessionId = startTime
            )
        }
    }

    private fun queryVlog(
        mediaChannel: MediaChannel,
        startTime: Long,
        endTime: Long,
        needReverseOrder: Boolean,
        sessionId: String?
    ) {
        jobs["QueryVlog"] = executeAsync(object : ResultCallback<RecordResponse> {
            override fun onSuccess(response: RecordResponse) {
                // The next page is requested before this one is delivered, and its job replaces
                // this one in jobs. This page reaches the view with isQueryComplete false.
                if (response.hasMore) {
                    queryVlog(mediaChannel, response.startTime, response.endTime, needReverseOrder, response.sessionId)
                    getViewReference()?.get()?.onQuerySuccess(response, false, needReverseOrder)
                } else {
                    // Last page: isQueryComplete true makes the activity show everything it has
                    // gathered.
                    getViewReference()?.get()?.onQuerySuccess(response, true, needReverseOrder)
                }
            }

            // Any exception from queryRecords, including the throw on an unsuccessful response,
            // ends the chain; pages already delivered stay with the view.
            override fun onFailure(e: Exception) {
                e.printStackTrace()
                getViewReference()?.get()?.onQueryFailed()

            }
        }) {
            // Job body; its return value is passed to onSuccess.
            queryRecords(startTime, endTime, mediaChannel, sessionId, this@VlogListPresenter)
        }
    }
}
