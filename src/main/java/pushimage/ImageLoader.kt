/*
 * Downloads one image per load call with a single shared OkHttpClient on a TaskRunner thread and
 * decodes it with BitmapFactory, passing msgId through unchanged to whichever callback method
 * runs.
 */
package pushimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import task.TaskRunner

/**
 * 推送通知大图的下载：在后台线程取图并解码，结果连同消息 id 交给回调（在下载线程上），调用方凭 id 认出是哪条推送的图。
 */
object ImageLoader {

    interface Callback {
        fun onLoadingComplete(bitmap: Bitmap?, context: Context?, msgId: Long)

        fun onLoadingFailed(context: Context, imageUrl: String, msgId: Long)
    }

    private val client by lazy { OkHttpClient() }

    /** 空地址、请求失败或不是图片都算失败 */
    @JvmStatic
    fun load(callback: Callback, url: String?, context: Context, msgId: Long) {
        // An empty or null url fails at once on the calling thread, with "" in place of null.
        if (TextUtils.isEmpty(url)) {
            callback.onLoadingFailed(context, url ?: "", msgId)
            return
        }
        TaskRunner.execute {
            val bitmap = try {
                // use closes the response after decoding; a non-success status, a missing body, an
                // exception or bytes BitmapFactory cannot decode all end as null.
                client.newCall(Request.Builder().url(url!!).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                }
            } catch (e: Exception) {
                null
            }
            // Both outcomes run on the download thread, so a callback that touches views must
            // switch threads itself.
            if (bitmap != null) {
                callback.onLoadingComplete(bitmap, context, msgId)
            } else {
                callback.onLoadingFailed(context, url!!, msgId)
            }
        }
    }
}
