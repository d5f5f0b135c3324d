package zoom

import android.os.Handler
import android.os.Looper
import com.hsview.client.api.things.control.SetZoomFocus
import logging.AppLogger
import network.ApiClient
import java.util.concurrent.Executors

/**
 * Sends a zoom (focal) value to a camera through the cloud (things.control.SetZoomFocus) and
 * reports the focal the device answered, and whether it succeeded, on the main thread.
 */
object ZoomCommand {

    private const val TIMEOUT = 10_000

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * type is the zoom type the device takes (3: quick zoom to a focal); on failure the callback
     * gets the value that was asked for.
     */
    fun send(
        type: Int,
        zoomFocus: Double,
        deviceId: String,
        productId: String,
        channelId: String,
        callback: (Float, Boolean) -> Unit
    ) {
        executor.execute {
            var focal = zoomFocus
            var success = false
            try {
                val request = SetZoomFocus()
                request.data.deviceId = deviceId
                request.data.channelId = channelId
                request.data.zoomFocus = zoomFocus
                request.data.type = type.toString()
                val response = ApiClient.getInstance().request(request, TIMEOUT) as SetZoomFocus.Response?
                response?.data?.let {
                    focal = it.zoomFocus
                    success = true
                }
            } catch (e: Exception) {
                AppLogger.getInstance().info("ZoomCommand $productId $deviceId: " + e.message)
            }
            mainHandler.post { callback(focal.toFloat(), success) }
        }
    }
}
