/*
 * Asks RecordManager for a month's mask bitmap for one device channel and passes the marks and
 * version, or an error code, to the caller's optional callbacks. The request carries the date,
 * video type and multi-view from the VeltaTixRequest, and a file type only when one is given.
 */
package veltatix

import app.device4.RecordManager
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CalreRioMaskRequest
import com.mm.lc.media.record.controller.biz.mask.request.VeltaTixRequest
import network.Call

/**
 * 云录像遮罩数据源实现
 */
class CalreRioMaskSource : VeltaTixSource {

    /**
     * Created on the first query and reused by later ones.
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

        // A failure with no response reports code -1000 and an empty message; a null call stays
        // null, otherwise setMode(1) is applied before it is returned.
        return recordManager.queryCalreRioBitmap(
            CalreRioMaskRequest
                .Builder(request.did, request.cid, request.pid)
                .setDate(request.year, request.month)
                .setVideoType(request.videoType)
                .setMultiView(request.multiView)
                .apply { request.fileType?.let { setFileType(it) } }.build(),
            { marks: BooleanArray, version: String? ->
                onSuccess?.invoke(marks, version)
            },
            { response: HttpResponse<*>? ->
                onFailure?.invoke(response?.code() ?: -1000, "")
            }
        )?.setMode(1)
    }
}
