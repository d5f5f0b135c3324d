package app.record

import app.http.FailureInterceptor as FailureListener
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * IOT设备的云录像查询回调。根据当前查询操作，你可以重写关于回调处理不同场景的方法。
 *
 * @see IotCloudRecordsCallback.handlePairRecords
 * @see IotCloudRecordsCallback.handleMultiPairRecords
 */
open class IotCloudRecordsCallback<T> :
    FailureListener<IOTCloudRecordsResponse>() {
    /**
     * 查询失败时是否提示失败信息。
     */
    open fun shouldShowFailure(): Boolean = showFailureMessage

    /**
     * @param recordInfos 录像列表。
     * @param pairRecordInfos 配对录像字典列表。
     */
    open fun handlePairRecords(
        recordInfos: ArrayList<T>,
        pairRecordInfos: HashMap<String, HashMap<String, T>>
    ) {
        // 暂不处理
    }

    /**
     * @param recordInfos 录像列表。
     * @param pairRecordInfos 配对录像字典列表。
     */
    open fun handleMultiPairRecords(
        recordInfos: ArrayList<T>,
        pairRecordInfos: LinkedHashMap<T, List<T>>
    ) {
        // 暂不处理
    }
}
