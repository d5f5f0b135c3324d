/*
 * Queries a month's mask bitmap through RecordManager's device-record query and sends only the
 * date and the bind-device info from the request; video type, multi-view and file type are not
 * sent. Marks and version, or an error code, go to the optional callbacks.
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
class DeviceVeltaTixSource : VeltaTixSource {

    /**
     * Created on first use and shared by later queries.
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
        // A missing response maps to code -1000 with an empty message; setMode(1) is applied only
        // to a non-null call.
        return recordManager.queryDeviceRecordBitmap(
            com.mm.android.lc.http.request.DeviceVeltaTixRequest
                .Builder(request.did, request.cid, request.pid)
                .setDate(request.year, request.month)
                .setBindDeviceInfo(request.bindDeviceInfo)
                .build(),
            { marks: BooleanArray, version: String? ->
                onSuccess?.invoke(marks, version)
            },
            { response: HttpResponse<*>? ->
                onFailure?.invoke(response?.code() ?: -1000, "")
            }
        )?. setMode(1)
    }

}
