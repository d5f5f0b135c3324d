/*
 * Wraps a response body so that every read through source() reports the bytes read against
 * contentLength to the listeners registered for the URL in ImageListenerRegistry. Listeners are
 * unregistered once the read completes. Length and type are passed through from the wrapped body
 * unchanged.
 */
package net.zendezo.progress

import app.imageload.ImageListener
import app.imageload.ImageListenerRegistry
import downloadlog.DownloadLogger
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.io.IOException

/**
 * 自定义 ResponseBody，得到原 ResponseBody 的 BufferedSource
 * 之后创建自定义的 Source
 */
class ProgressResponseBody(val url: String, // 原始的 ResponseBody
        val responseBody: ResponseBody
) : ResponseBody() {


    // BufferedSource 是 okio 库中的输入流，这里相当于转化为自定义的输入流
    private var bufferedSource: BufferedSource? = null
    /**
     * Looked up once, at construction; listeners registered for the URL after this point are not
     * seen by this body.
     */
    private var listeners = ImageListenerRegistry.listenersByUrl[url]


    // 重写调用实际的响应体的 contentLength
    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    // 重写调用实际的响应体的 contentType
    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    // 重写进行包装头部输入流，用于统计进度
    override fun source(): BufferedSource {
        // Created lazily and only once, so every caller shares one counting source and the byte
        // total stays continuous.
        if (bufferedSource == null) {
            bufferedSource = ProgressSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }


    inner class ProgressSource(
            source: Source) : ForwardingSource(source) {
        private var totalBytesRead: Long = 0
        private var lastPercent = 0


        // 重写 read，来统计当前下载进度
        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            // read() 方法返回的是 -1 或者实际读取的字节个数
            val bytesRead = super.read(sink, byteCount)
            // 增加当前读取的字节数，如果读取完成了 bytesRead 会返回 -1
            val totalLength = responseBody.contentLength()
            // At end of stream, read returns -1, and the total is set to contentLength so that the
            // final callback reports completion.
            totalBytesRead = if (bytesRead != -1L) totalBytesRead + bytesRead else totalLength

            // For example, 512 of 2048 bytes gives 25. When contentLength is 0, the float division
            // yields NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
            val percent: Int = (100f * totalBytesRead / totalLength).toInt()

            DownloadLogger.info("download progress is " + percent + ",  url: " + url)

            try {
                val finishedListeners = HashSet<ImageListener>()

                // A listener counts as finished when totalBytesRead equals totalLength. Finished
                // listeners are collected during the loop and removed afterwards, so the list is
                // not changed while it is being iterated.
                listeners?.forEach { imageListener ->
                    imageListener.progressCallback?.invoke(totalBytesRead, totalLength)
                    if (totalBytesRead == totalLength) {
                        finishedListeners.add(imageListener)
                    }
                }

                if (!finishedListeners.isEmpty()) {
                    listeners?.removeAll(finishedListeners)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            lastPercent = percent

            // At exactly 100 percent, the registry entry for the whole URL is dropped.
            if (percent == 100) {
                ImageListenerRegistry.removeListeners(url)
            }

            return bytesRead
        }
    }


}
