/*
 * Fetches a device's locally stored recordings through the cloud client, turns each returned entry
 * into a caller-chosen CommonRecordInfo subtype and reports results to a callback. The public
 * entry points create fresh accumulators and pass them to queryRecords, which sends one request
 * and parses its reply on a coroutine. Day queries chain further requests, moving the request's
 * time window and session, while each reply fills a whole page. The request, the running record
 * list, the multi-record map, the stats object and the page state are all mutated across the
 * chained calls. Each parsed record is also expanded into one entry per picture.
 */
package com.mm.android.lc.http.response

import network.Call
import paging.PageState
import app.http.FailureInterceptor
import app.recordstats.LocalRecordListData
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.withJob
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeviceBaseRecordsRequest
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import app.record.IotLocalRecordsCallback
import cloud.CloudClient
import ext.orDefault
import observer.AppLogs
import dateutil.DateUtils

class DeviceRecordsResponse(private val iotClient: CloudClient) {
    /**
     * Set only by queryRecordsByDay to that query's first call; calls made for later pages are not
     * stored here.
     */
    private var recordCall: Call<Any>? = null
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()

    /**
     * Starts a day query and returns only the first page's Call. No cancel handle is passed, so
     * later page requests are never visible to the caller.
     */
    fun <T : CommonRecordInfo> queryRecordsByDay(
        request: DeviceRecordsByDayRequest,
        clazz: Class<T>,
        callback: IotLocalRecordsCallback<T>?
    ): Call<Any> {
        val pageResultList = ArrayList<T>()
        val multiRecords = linkedMapOf<T, List<T>>()
        val localRecordListData = LocalRecordListData()
        val pageState = PageState()
        return queryRecords(
                request,
                clazz,
                true,
                pageResultList,
                multiRecords,
                localRecordListData,
                pageState,
                null,
                callback
        ).also { recordCall = it }
    }

    /**
     * Same query as queryRecordsByDay, but the returned handle's request is replaced with each
     * later page call, so it refers to the latest request sent.
     */
    fun <T : CommonRecordInfo> startRecordTask(
        request: DeviceRecordsByDayRequest,
        clazz: Class<T>,
        callback: IotLocalRecordsCallback<T>?
    ): CancelHandle {
        val pageResultList = ArrayList<T>()
        val multiRecords = linkedMapOf<T, List<T>>()
        val localRecordListData = LocalRecordListData()
        val pageState = PageState()
        val cancelHandle = CancelHandle()
        cancelHandle.request = queryRecords(
            request,
            clazz,
            true,
            pageResultList,
            multiRecords,
            localRecordListData,
            pageState,
            cancelHandle,
            callback
        )
        return cancelHandle
    }

    /**
     * Returns num entries: index 0 is the given record itself and each index i from 1 to num-1 is
     * a copy with channelIndex and bindCid set to i. With num 3 the list holds the original plus
     * copies for channels "1" and "2"; with num 0 or 1 it holds only the original.
     */
    private fun <T : CommonRecordInfo> buildRecordList(
        recordInfo: T,
        request: DeviceBaseRecordsRequest,
        clazz: Class<T>,
        startTime1: Long,
    ): List<T> {
        val list = mutableListOf<T>()

        list.add(recordInfo)
        for (i in 1 until request.num) {
            //转成T
            val newRecordInfo = clazz.newInstance().apply {
                this.isCloud = recordInfo.isCloud
                this.recordInfoType = recordInfo.recordInfoType
                this.deviceSnCode = recordInfo.deviceSnCode
                this.channelIndex = i.toString()
                this.productId = recordInfo.productId
                this.bindDid = recordInfo.bindDid
                this.bindCid = i.toString()
                this.bindPid = recordInfo.bindPid
                this.bindDeviceInfo = recordInfo.bindDeviceInfo?.let {
                    BindDeviceInfo(it.bindDid, it.bindPid, i)
                }
                this.streamType = recordInfo.streamType
                this.localBeginTime = recordInfo.localBeginTime
                this.localEndTime = recordInfo.localEndTime
                this.fileName = recordInfo.fileName
                this.size = recordInfo.size
                this.videoType = recordInfo.videoType
                // channelIndex here is the copy's own value, set to i above. With serial "D", i 2,
                // stream "0", type "1" and startTime1 5000123, this gives "D_2_0_1_5000".
                this.recordId = recordInfo.deviceSnCode + "_" + channelIndex + "_" + recordInfo.streamType + "_" + recordInfo.videoType + "_" + startTime1 / 1000
                this.mutli = recordInfo.mutli
                this.multiNum = recordInfo.multiNum
                this.pairKey = recordInfo.pairKey
            }
            list.add(newRecordInfo)
        }
        return list
    }

    /**
     * Each returned entry becomes one new T, added both to recordInfos, which gathers all pages,
     * and to the per-page list; its multi-picture list goes into both maps the same way. A null
     * record list changes nothing.
     */
    private fun <T : CommonRecordInfo> parseRecords(
        request: DeviceBaseRecordsRequest,
        clazz: Class<T>,
        recordInfos: ArrayList<T>,
        multiRecords: LinkedHashMap<T, List<T>>,
        pageResultList: ArrayList<T>,
        pageMultiRecords: LinkedHashMap<T, List<T>>,
        record: List<IOTLocalRecordsResponse.IOTRecordInfo>?
    ) {
        if (null != record) {
            for (recordInfo in record) {
                val startTime: Long
                val newRecordInfo = clazz.newInstance().apply {
                    this.isCloud = false
                    // Type 18 takes priority; otherwise the presence of bind info decides between
                    // the local and plain device types.
                    this.recordInfoType = if (request.type == 18) {
                        "TYPE_PACKAGE_DUTY"
                    } else if (request.bindDeviceInfo != null) {
                        "TYPE_DEVICE_LOCAL"
                    } else {
                        "TYPE_DEVICE"
                    }

                    this.objectType = recordInfo.ObjectType
                    val bindInfo = request.bindDeviceInfo
                    // With bind info, the record is credited to the bound device, and the
                    // requested device moves into the bind fields.
                    if (bindInfo != null) {
                        this.deviceSnCode = bindInfo.bindDid ?: ""
                        // A missing bound channel is stored as "0".
                        this.channelIndex = (bindInfo.bindCid ?: 0).toString()
                        this.productId = bindInfo.bindPid ?: ""
                        this.bindDid = request.did
                        this.bindCid = request.cid.toString()
                        this.bindPid = request.pid
                        this.bindDeviceInfo = BindDeviceInfo(request.did, request.pid, request.cid)
                    } else {
                        this.deviceSnCode = request.did
                        this.channelIndex = request.cid.toString()
                        this.productId = request.pid
                    }
                    this.streamType = recordInfo.StreamType.toString()

                    // 录像时间
                    startTime = DateUtils.parseTime(recordInfo.BeginTime)
                    var endTime = DateUtils.parseTime(recordInfo.EndTime)
                    // 结束时间早于开始时间时补偿
                    if (endTime < startTime) {
                        endTime += 6000L
                    }
                    this.localBeginTime = DateUtils.formatTime(startTime)
                    this.localEndTime = DateUtils.formatTime(endTime)
                    this.fileName = recordInfo.FileName
                    this.size = recordInfo.FileLength
                    this.videoType = recordInfo.Type.toString()
                    // Built from the requested did and cid even when bind info changed
                    // deviceSnCode and channelIndex above.
                    this.recordId = request.did + "_" + request.cid + "_" + recordInfo.StreamType+"_"+recordInfo.Type+"_"+startTime/1000
                    this.mutli = (request.num > 1)
                    this.multiNum = request.num
                    // End and start are joined with no separator between them, so the key is only
                    // a plain string join.
                    this.pairKey =
                        request.did + "_" + request.cid + "_" + endTime + startTime + recordInfo.StreamType + recordInfo.FileLength
                }

                recordInfos.add(newRecordInfo)
                pageResultList.add(newRecordInfo)

                //多画面新增
                val list = buildRecordList(newRecordInfo, request, clazz, startTime)
                multiRecords[newRecordInfo] = list
                pageMultiRecords[newRecordInfo] = list
            }
        }
    }

    /**
     * Sends one request for the current window and session. On success, day queries either send
     * the next page through a recursive call or deliver final results. Callers pass the same
     * accumulators and request to every call in a chain.
     */
    private fun <T : CommonRecordInfo> queryRecords(
        request: DeviceBaseRecordsRequest,
        clazz: Class<T>,
        isDay: Boolean,
        recordInfos: ArrayList<T>,
        multiRecords: LinkedHashMap<T, List<T>>,
        localRecordListData: LocalRecordListData,
        pageState: PageState? = null,
        cancelHandle: CancelHandle? = null,
        callback: IotLocalRecordsCallback<T>?
    ): Call<Any> {
        // Taken once per request, so each page's cost and durations are measured from the moment
        // its own request was built.
        val startTime = System.currentTimeMillis()
        val interceptor: FailureInterceptor<IOTLocalRecordsResponse> =
            object : FailureInterceptor<IOTLocalRecordsResponse>() {
                override fun onSuccess(httpResponse: HttpResponse<IOTLocalRecordsResponse>?) {
                    super.onSuccess(httpResponse)
                    val endNetworkTime = System.currentTimeMillis()
                    // Parsing and all callback calls run inside a coroutine launched here, not
                    // directly in onSuccess.
                    coroutineManager.launch {
                        val pageResultList = ArrayList<T>()
                        val pageMultiRecords = linkedMapOf<T, List<T>>()
                        // Only the exact strings "true" or "false" from the server count; a
                        // missing or other value falls back to the order the request asked for.
                        val reverseOrder =
                            httpResponse?.data()?.ReverseOrder?.toBooleanStrictOrNull() ?: request.needReverseOrder

                        withJob {
                            parseRecords(
                                request,
                                clazz,
                                recordInfos,
                                multiRecords,
                                pageResultList,
                                pageMultiRecords,
                                httpResponse?.data()?.Records
                            )
                        }

                        if (isDay) {
                            val recordsSize = httpResponse?.data()?.Records?.size ?: 0
                            //限制次数记录查询
                            if (recordsSize != 0 && recordsSize % request.limit == 0 && callback?.isFinished() != true) {
                                // The next boundary moves one second past the last record parsed
                                // so far, so that record is not returned again. In reverse order
                                // it is that record's start minus 1000; otherwise its end plus
                                // 1000.
                                val currentDayEndTime = if (reverseOrder) {
                                    val tmpBeginTime = recordInfos.last().startTime
                                    tmpBeginTime - 1000
                                } else {
                                    val tmpEndTime = recordInfos.last().endTime
                                    tmpEndTime + 1000
                                }
                                // When the server's order matches the requested one, the window's
                                // begin side moves; otherwise the end side moves. Both the numeric
                                // and the formatted fields are updated.
                                if (reverseOrder == request.needReverseOrder) {
                                    request.beginTime = currentDayEndTime
                                    request.setBeginTime(DateUtils.formatTime(currentDayEndTime))
                                } else {
                                    request.endTime = currentDayEndTime
                                    request.setEndTime(DateUtils.formatTime(currentDayEndTime))
                                }
                                // The server session id is carried into the next request; a
                                // missing id becomes an empty string.
                                request.sessionId = httpResponse?.data()?.SessionId ?: ""
                                val endApplyTime = System.currentTimeMillis()
                                // Stats are updated for this page, but the result is handed to the
                                // callback only when the day is complete.
                                applyListData(
                                    localRecordListData,
                                    recordInfos,
                                    request,
                                    startTime,
                                    endApplyTime,
                                    endNetworkTime
                                )
                                // The final true tells the callback that more pages follow.
                                callback?.handleSessionPage(
                                    pageResultList,
                                    pageMultiRecords,
                                    httpResponse?.data()?.SessionId ?: "",
                                    reverseOrder,
                                    pageState?.isFirstPage.orDefault(),
                                    true
                                )
                                // Cleared after each delivered page, so only the first delivery
                                // reports itself as the first page.
                                pageState?.isFirstPage = false
                                val nextCall = queryRecords(
                                    request,
                                    clazz,
                                    isDay,
                                    recordInfos,
                                    multiRecords,
                                    localRecordListData,
                                    pageState,
                                    cancelHandle,
                                    callback
                                )
                                // Keeps the cancel handle pointing at the newest request in the
                                // chain.
                                cancelHandle?.request = nextCall

                            } else { // 当天日历最终展示
                                // The last page is delivered with false. The full accumulated list
                                // and map follow, and the stats object comes last.
                                callback?.handleSessionPage(
                                    pageResultList,
                                    pageMultiRecords,
                                    httpResponse?.data()?.SessionId ?: "",
                                    reverseOrder,
                                    pageState?.isFirstPage.orDefault(),
                                    false
                                )
                                pageState?.isFirstPage = false
                                callback?.handleSessionRecords(recordInfos, httpResponse?.data()?.SessionId ?: "", reverseOrder)
                                callback?.handleSessionMultiRecords(recordInfos, multiRecords, httpResponse?.data()?.SessionId ?: "", reverseOrder)
                                val endApplyTime = System.currentTimeMillis()
                                callback?.handleData(
                                    applyListData(
                                        localRecordListData,
                                        recordInfos,
                                        request,
                                        startTime,
                                        endApplyTime,
                                        endNetworkTime
                                    )
                                )

                            }
                        } else {
                            // Non-day queries never page: one reply is parsed and everything is
                            // delivered at once.
                            callback?.handleSessionRecords(recordInfos, httpResponse?.data()?.SessionId ?: "", reverseOrder)
                            callback?.handleSessionMultiRecords(recordInfos, multiRecords, httpResponse?.data()?.SessionId ?: "", reverseOrder)
                            val endApplyTime = System.currentTimeMillis()
                            callback?.handleData(
                                applyListData(
                                    localRecordListData,
                                    recordInfos,
                                    request,
                                    startTime,
                                    endApplyTime,
                                    endNetworkTime
                                )
                            )
                        }

                    }
                }

                override fun onException(e: Throwable?) {
                    super.onException(e)
                    // Exceptions go to the base handler first and then to the callback.
                    callback?.onException(e)
                }

                override fun onFailure(httpResponse: HttpResponse<*>?): Boolean {
                    // The callback sees the failure first; the return value comes from the base
                    // interceptor.
                    callback?.onFailure(httpResponse)
                    return super.onFailure(httpResponse)
                }
            }.setShowFailureMessage(callback?.needShowFailureMessage() ?: true)
        AppLogs.log("DeviceRecordsResponse,cur time:start:${System.currentTimeMillis()},time str:${DateUtils.format(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")}")
        return iotClient.queryLocalRecords(
            request.did,
            request.pid,
            request.cid,
            request.type,
            request.beginTimeStr,
            request.endTimeStr,
            request.limit,
            request.sessionId,
            request.bindDeviceInfo,
            interceptor
        )
    }

    /**
     * Fills the shared stats object and returns it. The identity fields and recordCount are
     * overwritten on each call, with recordCount being the total across all pages so far. cost and
     * requestDurantion add up across pages, and loopCount counts calls. For example, one page with
     * build-to-apply 300 and build-to-network 250, then another with 400 and 350, give cost 700,
     * requestDurantion 600, loop_1 300 and loop_2 400.
     */
    private fun <T : CommonRecordInfo> applyListData(
        data: LocalRecordListData,
        recordInfos: ArrayList<T>,
        request: DeviceBaseRecordsRequest,
        startTime: Long,
        endApplyTime: Long,
        endNetworkTime: Long,
    ): LocalRecordListData {
        data.did = request.did
        data.pid = request.pid
        data.cid = request.cid
        val bindDeviceInfo = request.bindDeviceInfo
        // With bind info, the bound device's identity replaces the requested one; a missing did or
        // pid becomes "" and a missing cid becomes 0.
        if (bindDeviceInfo != null) {
            data.did = bindDeviceInfo.bindDid ?: ""
            data.pid = bindDeviceInfo.bindPid ?: ""
            data.cid = bindDeviceInfo.bindCid ?: 0
        }
        data.recordCount = recordInfos.size
        data.cost = data.cost + endApplyTime - startTime
        data.limit = request.limit
        data.multiNum = request.num
        data.loopCount++
        data.loopDuration["loop_${data.loopCount}"] = endApplyTime - startTime
        data.requestDurantion += endNetworkTime - startTime
        return data
    }
}
