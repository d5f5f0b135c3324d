/*
 * Runs a cloud panorama scan in three steps: it starts the scan, polls progress every 2000 ms
 * through a Handler until the device reports 100 or -1, then fetches the picture URL. Every stage
 * notifies Observable2 observers with an event and also calls the optional TeltaZoCallback. The
 * progress chain keeps shared state in pendingTask and in the handler's what-0 messages.
 * cancelPolling clears both, and restartProgressPolling always cancels before querying. Stop, PTZ
 * move and URL requests go to CloudClient with lambda callbacks and are not tracked.
 */
package app.teltazo

import android.os.Handler
import android.os.Message
import app.http.FailureInterceptor
import app.panorama.event.TeltaZoBuildFailedEvent
import app.panorama.event.TeltaZoFinishedEvent
import app.panorama.event.TeltaZoProgressEvent
import app.panorama.event.TeltaZoProgressFailedEvent
import app.panorama.event.TeltaZoStartedEvent
import app.panorama.event.TeltaZoUrlFailedEvent
import app.panorama.event.TeltaZoUrlReceivedEvent
import cloud.CloudClient
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.GetTeltaZoProgressRequest
import com.mm.android.lc.http.request.GetTeltaZoUrlRequest
import com.mm.android.lc.http.request.PanoLocationToPtzRequest
import com.mm.android.lc.http.request.StartTeltaZoRequest
import com.mm.android.lc.http.request.StopTeltaZoRequest
import com.mm.android.lc.http.response.iot.IOTPanoPictureUrlResponse
import com.mm.android.lc.http.response.iot.IOTTeltaZoProgressResponse
import observer.Observable2
import network.Call

class TeltaZoController : Observable2() {

    /**
     * The client is created on the first request that needs it.
     */
    private val client by lazy { CloudClient() }
    /**
     * The Handler is built with no Looper argument, so it binds to the constructing thread's
     * Looper; the controller must be created on a thread that has one.
     */
    private val progressHandler = ProgressPollHandler(this)
    /**
     * Only queryProgress assigns this, so only progress calls can be cancelled through it.
     */
    private var pendingTask: Call<Any>? = null

    fun startTeltaZo(request: StartTeltaZoRequest, callback: TeltaZoCallback?) {
        // The request is rebuilt from did, cid, pid and secretKey, and a null secret key is sent
        // as an empty string.
        val scanRequest = StartTeltaZoRequest
            .Builder(request.did, request.cid, request.pid)
            .secretKey(request.secretKey.orEmpty())
            .build()

        sendStartTeltaZo(
            scanRequest,
            object : FailureInterceptor<Unit>() {
                // Observers hear about the start before the callback does, and polling begins only
                // after both, using a progress request built from the same ids.
                override fun onSuccess(result: HttpResponse<Unit>?) {
                    super.onSuccess(result)
                    setChanged()
                    notifyObservers(TeltaZoStartedEvent())
                    callback?.onStartSucceeded()

                    val progressRequest = GetTeltaZoProgressRequest
                        .Builder(request.did, request.cid, request.pid)
                        .build()
                    restartProgressPolling(progressRequest, callback)
                }

                // The failure is reported to observers and the callback first; super then decides
                // the return value.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    setChanged()
                    notifyObservers(TeltaZoBuildFailedEvent(result))
                    callback?.onStartFailed(result)
                    return super.onFailure(result)
                }
            }.setShowFailureMessage(callback?.isShowLoading() ?: true)
        )
    }

    fun stopTeltaZo(
        request: StopTeltaZoRequest,
        onSuccess: ((HttpResponse<Unit>?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?
    ) {
        // cid is sent as a string, while did and pid are passed unchanged.
        client.stopTeltaZo(
            request.did,
            request.cid.toString(),
            request.pid,
            object : FailureInterceptor<Unit>() {
                override fun onSuccess(result: HttpResponse<Unit>?) {
                    super.onSuccess(result)
                    onSuccess?.invoke(result)
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    onFailure?.invoke(result)
                    return super.onFailure(result)
                }
            }
        )
    }

    fun moveToPanoLocation(
        request: PanoLocationToPtzRequest,
        onSuccess: ((HttpResponse<Unit>?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?
    ) {
        client.panoLocationToPtz(
            request.did,
            request.cid.toString(),
            request.pid,
            request.panoX,
            request.panoY,
            object : FailureInterceptor<Unit>() {
                override fun onSuccess(result: HttpResponse<Unit>?) {
                    super.onSuccess(result)
                    onSuccess?.invoke(result)
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    onFailure?.invoke(result)
                    return super.onFailure(result)
                }
            }
        )
    }

    fun fetchPanoUrlWithCallbacks(
        request: GetTeltaZoUrlRequest,
        onSuccess: ((HttpResponse<IOTPanoPictureUrlResponse>?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?
    ) {
        client.getTeltaZoUrl(
            request.did,
            request.cid.toString(),
            request.pid,
            object : FailureInterceptor<IOTPanoPictureUrlResponse>() {
                override fun onSuccess(result: HttpResponse<IOTPanoPictureUrlResponse>?) {
                    super.onSuccess(result)
                    onSuccess?.invoke(result)
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    onFailure?.invoke(result)
                    return super.onFailure(result)
                }
            }
        )
    }

    /**
     * This public entry point cancels both the scheduled poll and any progress call in flight.
     */
    fun stopPolling() {
        cancelPolling()
    }

    /**
     * Unlike startTeltaZo, this sends the request only and starts no polling.
     */
    fun sendStartTeltaZo(request: StartTeltaZoRequest, callback: FailureInterceptor<Unit>?) {
        client.startTeltaZo(
            request.did,
            request.cid.toString(),
            request.pid,
            request.secretKey.orEmpty(),
            callback
        )
    }

    /**
     * Cancelling first stops a delayed message or pending call from an earlier chain from running
     * alongside the new one.
     */
    fun restartProgressPolling(request: GetTeltaZoProgressRequest, teltaZoCallback: TeltaZoCallback?) {
        cancelPolling()
        queryProgress(request, teltaZoCallback)
    }

    fun fetchPanoUrl(request: GetTeltaZoUrlRequest, callback: FailureInterceptor<IOTPanoPictureUrlResponse>?) {
        client.getTeltaZoUrl(
            request.did,
            request.cid.toString(),
            request.pid,
            callback
        )
    }

    private fun cancelPolling() {
        // 0 is the only what value that scheduleProgressPolling posts and handleMessage accepts.
        progressHandler.removeMessages(0)
        pendingTask?.cancel(true)
        pendingTask = null
    }

    private fun queryProgress(
        progressRequest: GetTeltaZoProgressRequest,
        callback: TeltaZoCallback?
    ) {
        // Even without cancelPolling, each query replaces the one before it, so at most one
        // progress call is tracked at a time.
        pendingTask?.cancel(true)
        pendingTask = client.getTeltaZoProgress(
            progressRequest.did,
            progressRequest.cid.toString(),
            progressRequest.pid,
            object : FailureInterceptor<IOTTeltaZoProgressResponse>() {
                override fun onSuccess(result: HttpResponse<IOTTeltaZoProgressResponse>?) {
                    super.onSuccess(result)
                    // Missing data counts as 0. Values below -1 or above 100 match no branch
                    // and end polling without any event.
                    val percent = result?.data()?.Percent ?: 0
                    // Still scanning: report progress and poll again later
                    if (percent in 0..99) {
                        setChanged()
                        notifyObservers(TeltaZoProgressEvent(percent))
                        callback?.onProgress(percent)
                        // Each 0..99 reply schedules exactly one follow-up query.
                        scheduleProgressPolling(progressRequest, callback)
                        return
                    }
                    // Example: the replies 30, 75 and 100 give two delayed re-queries; then the
                    // 100 sends a progress event, a finished event and one URL fetch, and no
                    // further poll is scheduled.
                    if (percent == 100) {
                        setChanged()
                        notifyObservers(TeltaZoProgressEvent(percent))
                        callback?.onProgress(percent)
                        setChanged()
                        notifyObservers(TeltaZoFinishedEvent())
                        callback?.onScanFinished()
                        val urlRequest = GetTeltaZoUrlRequest
                            .Builder(progressRequest.did, progressRequest.cid, progressRequest.pid)
                            .build()
                        fetchPanoUrl(
                            urlRequest,
                            PanoUrlCallback(this@TeltaZoController, callback)
                                .setShowFailureMessage(callback?.isShowLoading() ?: true)
                        )
                    } else if (percent == -1) {
                        // The device reports -1 when the scan failed
                        setChanged()
                        notifyObservers(TeltaZoProgressFailedEvent(null))
                        callback?.onProgressFailed(null)
                    }
                }

                // A request failure reports the failed-progress event and schedules nothing, so
                // polling stops here.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    setChanged()
                    notifyObservers(TeltaZoProgressFailedEvent(result))
                    callback?.onProgressFailed(result)
                    return super.onFailure(result)
                }
            }.setShowFailureMessage(callback?.isShowLoading() ?: true)
        )
    }

    private fun scheduleProgressPolling(
        progressRequest: GetTeltaZoProgressRequest,
        callback: TeltaZoCallback?
    ) {
        // Message.obtain reuses a pooled message, and the args object carries the request and
        // callback through the delay.
        val message = Message.obtain().also { msg ->
            msg.what = 0
            msg.obj = PanoProgressPollArgs(progressRequest, callback)
        }
        // The 2000 ms delay sets the polling interval between one reply and the next query.
        progressHandler.sendMessageDelayed(message, 2000)
    }

    /**
     * Reports the URL result to both the controller's observers and the scan callback. A missing
     * response or URL is reported as an empty string.
     */
    private class PanoUrlCallback(
        private val controller: TeltaZoController,
        private val callback: TeltaZoCallback?
    ) : FailureInterceptor<IOTPanoPictureUrlResponse>() {

        override fun onSuccess(result: HttpResponse<IOTPanoPictureUrlResponse>?) {
            super.onSuccess(result)
            controller.setChanged()
            controller.notifyObservers(TeltaZoUrlReceivedEvent(result?.data()?.Url.orEmpty()))
            callback?.onUrlReceived(result?.data()?.Url.orEmpty())
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            controller.setChanged()
            controller.notifyObservers(TeltaZoUrlFailedEvent(result))
            callback?.onUrlFailed(result)
            return super.onFailure(result)
        }
    }

    private class ProgressPollHandler(
        private val controller: TeltaZoController
    ) : Handler() {

        /**
         * Messages whose what is not 0, or whose obj is not PanoProgressPollArgs, are ignored.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                val pollArgs = if (msg.obj is PanoProgressPollArgs) msg.obj as PanoProgressPollArgs else null
                if (pollArgs != null) {
                    // The delayed query calls back into the controller, which can schedule the
                    // next message and so keeps the chain going.
                    controller.queryProgress(pollArgs.request, pollArgs.callback)
                }
            }
        }
    }

    /**
     * Pairs the progress request with its callback so the handler can rebuild the same query after
     * the delay.
     */
    private data class PanoProgressPollArgs(
        val request: GetTeltaZoProgressRequest,
        val callback: TeltaZoCallback?
    )

    companion object
}
