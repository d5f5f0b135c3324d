/*
 * Queries a device-record mask bitmap like DeviceVeltaTixSource, but it sets type 18, leaves out
 * the bind-device info, and returns the call without applying setMode. The optional callbacks
 * receive the marks with their version string, or an error code.
 */
package veltatix

import app.device4.RecordManager
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeviceVeltaTixRequest
import com.mm.lc.media.record.controller.biz.mask.request.VeltaTixRequest
import network.Call

/**
 * 设备录像遮罩数据源实现
 */
class DeviceVeltaTixTypeSource : VeltaTixSource {
    /**
     * Created lazily when the first query runs.
     */
    private val recordManager by lazy { createClient() }
    private fun createClient(): RecordManager {
        return RecordManager()
    }

    override fun queryMask(
        request: VeltaTixRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)?,
        onFailure: ((Int, String?) -> Unit)?
    ): Call<Any>? {

        // A failure without a response reports code -1000 and an empty message.
        return recordManager.queryDeviceRecordBitmap(
            com.mm.android.lc.http.request.DeviceVeltaTixRequest
                .Builder(request.did, request.cid, request.pid)
                .setType(18)
                .setDate(request.year, request.month)
                .build(),
            { marks: BooleanArray, version: String? ->
                onSuccess?.invoke(marks, version)
            },
            { response: HttpResponse<*>? ->
                onFailure?.invoke(response?.code() ?: -1000, "")
            }
        )
    }
}
