/*
 * Implements TeltaZoApi and adds URL fetch, progress polling, start and release, forwarding every
 * call unchanged to one controller. The controller is built on first use and shared by all calls
 * on this repository, so release stops the polling started through getTeltaZoProgress on the same
 * instance.
 */
package app.device4

import app.teltazo.TeltaZoCallback
import app.teltazo.TeltaZoController
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.GetTeltaZoProgressRequest
import com.mm.android.lc.http.request.GetTeltaZoUrlRequest
import com.mm.android.lc.http.request.PanoLocationToPtzRequest
import com.mm.android.lc.http.request.StartTeltaZoRequest
import com.mm.android.lc.http.request.StopTeltaZoRequest
import com.mm.android.lc.http.response.iot.IOTPanoPictureUrlResponse

class TeltaZoRepository : TeltaZoApi {

    /**
     * by lazy initializes under a lock by default, so concurrent first calls still share one
     * controller.
     */
    private val client: TeltaZoController by lazy {
        TeltaZoController()
    }

    /**
     * This method and the progress, start and release methods are not on TeltaZoApi, so callers
     * need this concrete type.
     */
    fun getTeltaZoUrl(
        request: GetTeltaZoUrlRequest,
        onSuccess: ((HttpResponse<IOTPanoPictureUrlResponse>?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?
    ) {
        client.fetchPanoUrlWithCallbacks(request, onSuccess, onFailure)
    }

    fun getTeltaZoProgress(request: GetTeltaZoProgressRequest, callback: TeltaZoCallback) {
        // Each repository instance has its own controller, so polling started here is stopped only
        // by release on this same instance.
        client.restartProgressPolling(request, callback)
    }

    fun startTeltaZo(request: StartTeltaZoRequest, callback: TeltaZoCallback) {
        client.startTeltaZo(request, callback)
    }

    override fun stopTeltaZo(
        request: StopTeltaZoRequest,
        onSuccess: ((HttpResponse<Unit>?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?
    ) {
        client.stopTeltaZo(request, onSuccess, onFailure)
    }

    fun release() {
        // Only stops polling; the controller stays cached and serves later calls.
        client.stopPolling()
    }

    override fun panoLocationToPtz(
        request: PanoLocationToPtzRequest,
        onSuccess: ((HttpResponse<Unit>?) -> Unit)?,
        onFailure: ((HttpResponse<*>?) -> Unit)?
    ) {
        client.moveToPanoLocation(request, onSuccess, onFailure)
    }
}
