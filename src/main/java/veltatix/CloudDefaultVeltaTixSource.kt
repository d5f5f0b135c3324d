/*
 * Queries a month's mask bitmap through RecordManager in the same way as CalreRioMaskSource,
 * except that a missing file type is sent as "record" instead of being left out. Results go to the
 * optional success and failure callbacks.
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
class CloudDefaultVeltaTixSource : VeltaTixSource {

    /**
     * Created lazily on the first query and then reused.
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

        // A failure without a response becomes code -1000 with an empty message; a non-null call
        // gets setMode(1) before it is returned.
        return recordManager.queryCalreRioBitmap(
            CalreRioMaskRequest
                .Builder(request.did, request.cid, request.pid)
                .setDate(request.year, request.month)
                .setVideoType(request.videoType)
                .setMultiView(request.multiView)
                .setFileType(request.fileType ?: "record").build(),
            { marks: BooleanArray, version: String? ->
                onSuccess?.invoke(marks, version)
            },
            { response: HttpResponse<*>? ->
                onFailure?.invoke(response?.code() ?: -1000, "")
            }
        )?.setMode(1)
    }
}
