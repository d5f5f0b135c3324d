/*
 * Runs the playback screen's record queries and hands each reply to the attached CalreRioView
 * through getViewRef(). List, detail and mask queries go through the RecordSourceManager given to
 * setCalreRioController. Condensed daily records go through CondensedRecordApi, and the task is
 * kept in pendingQuery so that a new query or cancelPendingQuery can cancel the last one.
 * Package-guarding property reads go through a lazily made RecordManager and reply straight to the
 * caller's callback. Every callback looks the view up again when it fires, so a missing view or an
 * empty reference skips the update.
 */
package app.playback.calrerio

import app.http.FailureInterceptor
import app.media.MediaChannel
import com.lc.stl.http.HttpResponse
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.controller.RecordSourceManager
import com.mm.lc.media.record.controller.biz.mask.request.VeltaTixRequest
import com.mm.lc.media.recordbase.http.QueryAllCondensedRecordListResponse
import app.device4.RecordManager
import calrerio.CalreRioQuery
import record2.RecordQueryBuilder as CondensedRecordApi
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase
import java.util.LinkedHashMap
import java.util.concurrent.FutureTask

/**
 * 云录像 Presenter
 */
class CalreRioPresenter : com.mm.lc.baseplaymodule.base_presenter.BasePresenter<CalreRioView>(), VeltaTixPresenter {

    /**
     * These labels go to onMaskLoaded and onMaskError, so the view can tell cloud picture masks
     * from cloud video masks.
     */
    companion object {
        private const val TYPE_CLOUD = "TYPE_CLOUD"
        private const val TYPE_CLOUD_IMAGE = "TYPE_CLOUD_IMAGE"
    }

    /**
     * Created on the first queryPackageGuarding call. The repository parameter of
     * queryCondensedRecords is an unrelated array that shadows this field.
     */
    private val repository by lazy { RecordManager() }

    private val localRecordSource by lazy { CalreRioQuery() }

    /**
     * Holds the last condensed-record task. queryCondensedRecords cancels and replaces it, and
     * cancelPendingQuery cancels it. Cancelling never clears the field.
     */
    private var pendingQuery: FutureTask<Any>? = null

    /**
     * This stays null until setCalreRioController is called, and until then the list, detail
     * and mask queries send nothing.
     */
    private var calreRioController: RecordSourceManager? = null

    /**
     * Gives a BindDeviceInfo only when the channel is present, its deviceStatus is non-null and
     * recordType is exactly "TYPE_DEVICE_LOCAL". It then holds that status's deviceId and
     * productId. Any other record type, or a missing channel or status, gives null, so the mask
     * request carries no bound device.
     */
    private fun buildBindDeviceInfo(
        lcMediaChannel: MediaChannel?,
        recordType: String
    ): BindDeviceInfo? {
        return if (lcMediaChannel != null) {
            val deviceInfo = lcMediaChannel.deviceStatus

            when (recordType) {
                "TYPE_DEVICE_LOCAL" -> {
                    if (deviceInfo != null) {
                        BindDeviceInfo(deviceInfo.deviceId, deviceInfo.productId)
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }
        } else {
            null
        }
    }


    /**
     * Reads the "std_packageguarding" device property. Null device and product ids are sent as
     * empty strings, and a null channel is sent as "1". For example, (null, null, null) becomes
     * ("", "", "1").
     */
    fun <T> queryPackageGuarding(
        deviceId: String?,
        productId: String?,
        channelId: String?,
        callback: FailureInterceptor<T>
    ) {
        repository.getDeviceProperty(deviceId.orEmpty(), productId.orEmpty(), channelId?: "1",
            "std_packageguarding", callback)
    }

    /**
     * Does nothing when no task is held, and cancelling a task that has already finished has no
     * effect. true lets a running task be interrupted.
     */
    fun cancelPendingQuery() {
        pendingQuery?.cancel(true)
    }

    /**
     *历史录像
     */
    fun queryCondensedRecords(count: Int, did: String?, pid: String?, queryDate: Long, repository: Array<String>) {
        // The previous request is cancelled first, so switching dates quickly does not leave an
        // older task running next to the new one.
        pendingQuery?.cancel(true)
        // count is sent as a string. Failure messages are turned off for this request. If
        // queryRecords returns null, submit is skipped and pendingQuery becomes null.
        pendingQuery = CondensedRecordApi.queryRecords(count.toString(), did, pid, queryDate,
            repository, object : FailureInterceptor<QueryAllCondensedRecordListResponse>() {

                override fun onSuccess(result: HttpResponse<QueryAllCondensedRecordListResponse>?) {
                    // The base interceptor runs its own success handling before the view gets the
                    // records. The records are null when the response or its data is missing.
                    super.onSuccess(result)
                    getViewRef()?.get()?.showCondensedRecords(result?.data()?.records)
                }

            }.setShowFailureMessage(false))?.submit(1)
    }

    /**
     * Works only when both a controller and its current list controller exist. Otherwise nothing
     * is asked and the view hears nothing. multiType is taken but not passed on.
     */
    fun queryRecordDetail(
        lcMediaChannel: MediaChannel?, recordInfo: RecordInfo, date: Long, multiType: String, fileType: String?,
        startTime: Long, restart: Boolean, playState: Int
    ) {
        calreRioController?.let {
            it.getCurrentListController()?.apply {
                queryRecordDetail(
                    lcMediaChannel, recordInfo, date, fileType, true, object : RecordCallback {
                        // startTime, restart and playState reach the view unchanged, as its
                        // startTime, showLoading and seekFlag.
                        override fun onMultiRecord(recordInfo: RecordInfo, multiRecords: List<RecordInfo>) {
                            getViewRef()?.get()?.onRecordLocated(recordInfo, multiRecords, fileType, startTime, restart, playState)
                        }

                        // Every onResult reply is reported as a multi-record error for this
                        // fileType, whatever the response holds.
                        override fun onResult(result: HttpResponse<*>?) {
                            getViewRef()?.get()?.onMultiRecordError(fileType)
                        }

                        override fun onRecord(recordInfo: RecordInfo) {
                            getViewRef()?.get()?.onRecordChanged(recordInfo)
                        }
                    }
                )
            }
        }
    }

    /** The day's condensed records (the daily video of the kinds given), as the record page's bus asks for them. */
    fun queryUpgradeInfo(count: Int, did: String?, pid: String?, queryDate: Long, vararg repository: String) =
        queryCondensedRecords(count, did, pid, queryDate, arrayOf(*repository))

    /** A record to play: its details are asked first (the bus's name for queryRecordDetail). */
    fun playRecord(
        lcMediaChannel: MediaChannel?, recordInfo: RecordInfo, date: Long, multiType: String, fileType: String?,
        startTime: Long, restart: Boolean, playState: Int
    ) = queryRecordDetail(lcMediaChannel, recordInfo, date, multiType, fileType, startTime, restart, playState)

    /**
     * Shows the loader, then asks for the day's records of multiType in ascending order. Success
     * and error both hide the loader again.
     */
    fun queryRecordList(
        lcMediaChannel: MediaChannel?, date: Long, multiType: String, fileType: String?
    ) {
        getViewRef()?.get()?.showLoading()
        calreRioController?.let {
            it.getCurrentListController()?.apply {
                queryMultiRecords(
                    lcMediaChannel, date, multiType, "asc", object : RecordCallbackBase() {

                        override fun onResult(result: HttpResponse<*>?, recordType: String) {
                            getViewRef()?.get()?.hideLoading()
                            // When there is no response, -1000 is reported as the code.
                            getViewRef()?.get()?.onQueryError(result?.code() ?: -1000, recordType)
                        }

                        override fun onSuccess(
                            records: List<RecordInfo>,
                            pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                            recordType: String
                        ) {
                            getViewRef()?.get()?.hideLoading()
                            // The caller's fileType is passed on, not the recordType from the
                            // reply, and pairRecords is dropped.
                            getViewRef()?.get()?.showRecords(records, fileType)
                        }
                    }
                )
            }
        }
    }

    /**
     * supportPageQuery picks paged loading or one full load. Both paths end in showRecordPage.
     */
    fun queryRecordPage(
        lcMediaChannel: MediaChannel?, date: Long, supportPageQuery: Boolean
    ) {
        getViewRef()?.get()?.showLoading()

        calreRioController?.let {
            if (supportPageQuery) {
                it.getCurrentListController()?.apply {
                    queryRecordByPage(
                        lcMediaChannel, date, callback = object : RecordCallbackBase() {

                            override fun onResult(result: HttpResponse<*>?, recordType: String) {
                                getViewRef()?.get()?.hideLoading()
                                getViewRef()?.get()?.onQueryError(result?.code() ?: -1000, recordType)
                            }

                            override fun onPageSuccess(
                                records: List<RecordInfo>,
                                pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                                recordType: String,
                                reverseOrder: Boolean,
                                isFirstPage: Boolean,
                                hasNextPage: Boolean
                            ) {
                                // The base handler runs first, then the page flags reach the view
                                // unchanged.
                                super.onPageSuccess(records, pairRecords, recordType, reverseOrder, isFirstPage, hasNextPage)
                                getViewRef()?.get()?.hideLoading()
                                getViewRef()?.get()?.showRecordPage(records, recordType, reverseOrder, isFirstPage, hasNextPage)
                            }
                        }
                    )
                }
            } else {
                it.getCurrentListController()?.apply {
                    queryRecordByAll(
                        lcMediaChannel, date, callback = object : RecordCallbackBase() {

                            override fun onResult(result: HttpResponse<*>?, recordType: String) {
                                getViewRef()?.get()?.hideLoading()
                                getViewRef()?.get()?.onQueryError(result?.code() ?: -1000, recordType)
                            }

                            override fun onSuccess(
                                records: List<RecordInfo>,
                                pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                                recordType: String
                            ) {
                                getViewRef()?.get()?.hideLoading()
                                // The view's defaults fill in the flags (reverseOrder false,
                                // isFirstPage true, hasNextPage false), so a full load looks like
                                // one first page with nothing after it.
                                getViewRef()?.get()?.showRecordPage(records, recordType)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Must be called before the list, detail and mask queries can send anything. A later call
     * moves every following query to the new manager.
     */
    fun setCalreRioController(calreRioController: RecordSourceManager) {
        this.calreRioController = calreRioController
    }

    /**
     * 查询云录像打标
     * @param mediaChannel 媒体通道
     * @param queryDate    查询日期时间戳
     * @param fileType     文件类型
     */
    override fun queryCalreRioMask(mediaChannel: MediaChannel?, queryDate: Long, fileType: String?) {
        // A missing channel is sent as empty ids and channel 0. The query type is fixed at 0. The
        // reply label is TYPE_CLOUD_IMAGE only when fileType is "picture". Null and any other
        // value give TYPE_CLOUD. The error message is dropped, and only the code reaches the view.
        calreRioController?.also { controller ->
            controller.getCurrentPlayer().also { player ->
                player.queryMask(
                    VeltaTixRequest.Builder(
                        mediaChannel?.deviceId ?: "",
                        mediaChannel?.channelId ?: 0,
                        mediaChannel?.productId ?: ""
                    ).setQueryDate(queryDate).setQueryType(0).setMultiViewCount(mediaChannel?.channelSet?.multiViewCount)
                        .apply {
                            // A file type is set on the request only when one is given.
                            fileType?.also { setFileType(it) }
                        }.build(),
                    { maskList, _ ->
                        getViewRef()?.get()?.onMaskLoaded(
                            maskList,
                            if (fileType == "picture") TYPE_CLOUD_IMAGE else TYPE_CLOUD
                        )
                    },
                    { code, msg ->
                        getViewRef()?.get()?.onMaskError(code, if (fileType == "picture") TYPE_CLOUD_IMAGE else TYPE_CLOUD)
                    })
            }
        }
    }

    /**
     * 查询设备录像打标
     * @param mediaChannel 媒体通道
     * @param queryDate    查询日期时间戳
     * @param recordType   录像类型
     * @param fileType     文件类型
     */
    override fun queryDeviceVeltaTix(mediaChannel: MediaChannel?, queryDate: Long, fileType: String, recordType: String) {
        // Sends the same channel fields with no query type or file type. It adds bound-device info
        // only for "TYPE_DEVICE_LOCAL". Results and errors are labelled with fileType itself,
        // which defaults to "TYPE_LOCAL" in the interface, not with the cloud labels.
        calreRioController?.also { controller ->
            controller.getCurrentPlayer().also { player ->
                player.queryMask(
                    VeltaTixRequest.Builder(
                        mediaChannel?.deviceId ?: "",
                        mediaChannel?.channelId ?: 0,
                        mediaChannel?.productId ?: ""
                    ).setQueryDate(queryDate).setBindDeviceInfo(
                        buildBindDeviceInfo(mediaChannel, recordType)
                    ).build(),
                    { maskList, _ -> getViewRef()?.get()?.onMaskLoaded(maskList, fileType) },
                    { code, msg -> getViewRef()?.get()?.onMaskError(code, fileType) })
            }

        }
    }
}
