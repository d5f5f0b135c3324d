package app.record

import app.recordstats.LocalRecordListData
import app.http.FailureInterceptor as FailureListener
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * IOT设备的本地录像查询回调。
 * 根据当前查询录像的不同，可以重写不同的方法，重写实现的方法回调中获取录像数据结果数据。
 *
 * @see IotLocalRecordsCallback.handleData
 * @see IotLocalRecordsCallback.handleSessionRecords
 * @see IotLocalRecordsCallback.handleSessionMultiRecords
 * @see IotLocalRecordsCallback.handleSessionPage
 *
 * @param <T> [CommonRecordInfo]</T>
 */
open class IotLocalRecordsCallback<T : CommonRecordInfo> :
    FailureListener<IOTLocalRecordsResponse>() {
    /**
     * @param recordInfos 本地录像列表。
     * @param multiRecords 本地录像字典。
     * @param sessionId 会话ID。
     * @param reverseOrder 是否倒序。
     */
    open fun handleSessionMultiRecords(
        recordInfos: ArrayList<T>,
        multiRecords: LinkedHashMap<T, List<T>>,
        sessionId: String,
        reverseOrder: Boolean
    ) {
        // 暂不处理
    }

    /**
     * 分页查询是否沿用设备的会话（sessionId）。
     */
    open fun isSessionRequired(): Boolean = true

    /**
     * 调用方已不再需要后续分页：为 true 时当前页作为最后一页回调。
     */
    open fun isFinished(): Boolean = false

    /**
     * 查询失败时是否提示失败信息。
     */
    open fun needShowFailureMessage(): Boolean = showFailureMessage

    /**
     * @param data 本地录像查询结果。
     */
    open fun handleData(data: LocalRecordListData) {
        // 暂不处理
    }

    /**
     * This works like handleSessionMultiRecords but without the multiRecords map. Every hook in
     * this class is empty, so a subclass overrides only the variant its query delivers.
     */
    open fun handleSessionRecords(
        recordInfos: ArrayList<T>,
        sessionId: String,
        reverseOrder: Boolean
    ) {
        // 暂不处理
    }

    /**
     * 分页查询回调。
     *
     * @param recordInfos 当前分页的本地录像列表。
     * @param multiRecords 本地录像字典。
     * @param sessionId 会话ID。
     * @param reverseOrder 是否倒序。
     * @param isFirstPage 是否是第一页。
     * @param hasNextPage 是否有下一页。
     */
    open fun handleSessionPage(
        recordInfos: ArrayList<T>,
        multiRecords: LinkedHashMap<T, List<T>>,
        sessionId: String,
        reverseOrder: Boolean,
        isFirstPage: Boolean,
        hasNextPage: Boolean
    ) {
        // 暂不处理
    }
}
