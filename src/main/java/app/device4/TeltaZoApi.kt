/*
 * Declares two requests, stop and pano-location-to-PTZ, each reporting only through optional
 * success and failure callbacks that default to null.
 */
package app.device4

import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.PanoLocationToPtzRequest
import com.mm.android.lc.http.request.StopTeltaZoRequest

interface TeltaZoApi {
    fun stopTeltaZo(
        request: StopTeltaZoRequest,
        onSuccess: ((HttpResponse<Unit>?) -> Unit)? = null,
        onFailure: ((HttpResponse<*>?) -> Unit)? = null
    )
    fun panoLocationToPtz(
        request: PanoLocationToPtzRequest,
        onSuccess: ((HttpResponse<Unit>?) -> Unit)? = null,
        onFailure: ((HttpResponse<*>?) -> Unit)? = null
    )
}
