/*
 * Event carrying the possibly null HttpResponse when TeltaZo progress fails.
 */
package app.panorama.event

import com.lc.stl.http.HttpResponse

data class TeltaZoProgressFailedEvent(private val result: HttpResponse<*>?)
