package app.image.loader

import app.image.decode.StreamDecoders
import app.image.log.ImageLogger
import app.image.model.ImageKey
import app.imageload.ImageListenerRegistry
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.btl.image.impl.listener.LcImageErrorCode
import com.lc.btl.image.impl.util.ActiveRequests
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class UrlFetcher(private val client: OkHttpClient, private val url: GlideUrl) : DataFetcher<InputStream> {

    /**
     * The last raw stream handed out or wrapped by a decoder; cleanup closes it.
     */
    private var dataStream: InputStream? = null
    private var responseBody: ResponseBody? = null

    override fun cleanup() {
        try {
            // The stream is closed first, and a failure to close it must not stop the body from
            // being closed next.
            dataStream?.close()
        } catch (e: IOException) {
            // Ignored
        }
        responseBody?.close()
    }

    override fun cancel() {

    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
        try {
            // Routing depends on the runtime type: ImageKey URLs are split by scheme, and every
            // other GlideUrl takes the plain remote path.
            if (url is ImageKey) {
                if (url.url().startsWith("file://")) {
                    loadFileStream(url, callback)
                } else {
                    loadHttpStream(url, callback)
                }
            } else {
                loadRemoteStream(url, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The reported URL string comes from url() for an ImageKey and from toStringUrl()
            // otherwise.
            if (url is ImageKey) {
                ImageListenerRegistry.notifyFail(
                    url.url(),
                    url,
                    e,
                    LcImageErrorCode.DownLoadError.code
                )
                ImageLogger.log("Image To Streamfailed： " + url.url())
            } else {
                ImageListenerRegistry.notifyFail(
                    url.toStringUrl(),
                    url,
                    e,
                    LcImageErrorCode.DownLoadError.code
                )
                ImageLogger.log("NonLCGlideUrlLoad， Image To Streamfailed")
            }
            callback.onLoadFailed(e)
        }
    }

    private fun loadFileStream(url: ImageKey, callback: DataCallback<in InputStream>) {
        val file = File(url.url().replace("file://", ""))
        // If the file does not exist, an IOException is thrown and reported as a failure by
        // loadData.
        if (file.exists()) {
            val stream = FileInputStream(file)
            // Stored before delivery so cleanup closes the file even when a decoder wraps it.
            dataStream = stream
            val decoder = url.decoder()
            if (decoder != null) {
                callback.onDataReady(StreamDecoders.decode(stream, decoder))
            } else {
                callback.onDataReady(stream)
            }
        } else {
            throw IOException("file not found: " + file.path)
        }
    }

    private fun loadHttpStream(url: ImageKey, callback: DataCallback<in InputStream>) {
        val builder = Request.Builder()
            .url(url.url())
        // Each header of the key is added to the request, and addHeader keeps repeated names.
        for ((key, value) in url.headers.entries) {
            builder.addHeader(key, value)
        }
        val request = builder.build()
        val response: Response
        try {
            // The shared counter rises just before the blocking call and falls in finally, so it
            // counts only requests inside execute, whether they succeed or throw.
            ActiveRequests.count.getAndIncrement()
            response = client.newCall(request).execute()
        } catch (e: IOException) {
            ImageListenerRegistry.notifyFail(
                url.url(),
                url,
                e,
                LcImageErrorCode.DownLoadError.code
            )
            callback.onLoadFailed(e)
            return
        } finally {
            ActiveRequests.count.decrementAndGet()
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }
        val body = response.body
        // Kept before the status check so cleanup can also close the body of a failed response.
        responseBody = body
        // A non-2xx response is reported with its HTTP code and then failed to the callback, so
        // no body is delivered.
        if (!response.isSuccessful) {
            //报错
            val e = IOException("request failed with code " + response.code)
            ImageListenerRegistry.notifyFail(
                url.url(),
                url,
                e,
                LcImageErrorCode.DownLoadError.code
            )
            response.close()
            callback.onLoadFailed(e)
            return
        }
        if (body != null) {
            // OkHttp gives -1 when the length is unknown, and that value is passed to the wrapper
            // unchanged.
            val contentLength = body.contentLength()
            val responseStream = ContentLengthInputStream.obtain(
                body.byteStream(), contentLength
            )
            dataStream = responseStream
            val decoder = url.decoder()
            if (decoder != null) {
                callback.onDataReady(StreamDecoders.decode(responseStream, decoder))
            } else {
                callback.onDataReady(responseStream)
            }
        } else {
            callback.onDataReady(null)
        }
    }

    /**
     * Follows the same request steps as loadHttpStream but without the request counter or a
     * decoder. It throws on a non-2xx status, so loadData reports that failure.
     */
    private fun loadRemoteStream(url: GlideUrl, callback: DataCallback<in InputStream>) {
        val builder = Request.Builder()
            .url(url.toStringUrl())
        for ((key, value) in url.headers.entries) {
            builder.addHeader(key, value)
        }
        val request = builder.build()
        val response: Response
        try {
            response = client.newCall(request)
                .execute()
        } catch (e: IOException) {
            ImageListenerRegistry.notifyFail(
                url.toStringUrl(),
                url,
                e,
                LcImageErrorCode.DownLoadError.code
            )
            callback.onLoadFailed(e)
            return
        } finally {
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }
        val body = response.body
        responseBody = body
        if (!response.isSuccessful) {
            throw IOException("request failed with code " + response.code)
        }
        if (body != null) {
            val contentLength = body.contentLength()
            val stream = ContentLengthInputStream.obtain(
                body.byteStream(), contentLength
            )
            dataStream = stream
            callback.onDataReady(stream)
        } else {
            callback.onDataReady(null)
        }
    }

}
