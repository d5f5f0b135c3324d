/*
 * Serves an in-memory image's bytes to Glide as an InputStream. loadData wraps the bytes in a
 * length-aware stream, passes it through the item's decoder when one is set, and hands the result
 * to the callback. Any exception, including one for an empty array, is printed, reported to
 * ImageListenerRegistry as a download error, logged and then failed to the callback.
 */
package app.image.loader

import app.image.decode.StreamDecoders
import app.image.log.ImageLogger
import app.image.model.ImageBytes
import app.imageload.ImageListenerRegistry
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.btl.image.impl.listener.LcImageErrorCode
import java.io.ByteArrayInputStream
import java.io.InputStream

class BytesFetcher(private val bytes: ImageBytes) : DataFetcher<InputStream> {

    override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
        try {
            var stream: InputStream? = null
            val data = bytes.data()
            // An empty array counts as a failure: the exception thrown here is handled by the
            // catch below.
            if (data.isEmpty()) {
                throw NullPointerException("Stream is Empty")
            }
            val length = data.size
            stream = ByteArrayInputStream(data)
            // The wrapper reports the array's size as the content length, so 2048 bytes gives a
            // length of 2048.
            stream = ContentLengthInputStream.obtain(stream, length.toLong())
            val decoder = bytes.decoder()
            if (null != decoder) {
                callback.onDataReady(StreamDecoders.decode(stream, decoder))
            } else {
                callback.onDataReady(stream)
            }
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            ImageListenerRegistry.notifyFail(
                bytes.url(),
                bytes,
                throwable,
                LcImageErrorCode.DownLoadError.code
            )
            ImageLogger.log("Image To Stream failed： " + bytes.url())
            callback.onLoadFailed(throwable)
        }
    }

    override fun cleanup() {

    }

    override fun cancel() {

    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

}
