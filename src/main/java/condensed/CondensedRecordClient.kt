package condensed

import app.device4.RecordManager
import app.record.IotCloudRecordsCallback
import com.mm.android.lc.http.request.CloudRecordsByDayRequest
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 浓缩录像（事件抓图组成的每日相册）的查询：按天向云端查某类文件（如 picture）的录像，在后台线程上等结果。
 */
class CondensedRecordClient {

    /** 一天的浓缩录像；超时（毫秒）或失败时为空表。 */
    fun queryCondensedRecordByDay(
        productId: String?,
        deviceId: String,
        channelId: String,
        fileType: String,
        queryDate: Long,
        timeout: Int
    ): List<RecordInfo> {
        val request = CloudRecordsByDayRequest.Builder(deviceId, channelId.toIntOrNull() ?: 0, productId ?: "")
            .setQueryDate(queryDate)
            .setRecordType(fileType)
            .build()
        val latch = CountDownLatch(1)
        var found: List<RecordInfo> = emptyList()
        RecordManager().queryCloudRecordsByDay(request, RecordInfo::class.java, object : IotCloudRecordsCallback<RecordInfo>() {
            override fun handlePairRecords(
                recordInfos: ArrayList<RecordInfo>,
                pairRecordInfos: HashMap<String, HashMap<String, RecordInfo>>
            ) {
                found = recordInfos
                latch.countDown()
            }
        })
        latch.await(timeout.toLong(), TimeUnit.MILLISECONDS)
        return found
    }
}
