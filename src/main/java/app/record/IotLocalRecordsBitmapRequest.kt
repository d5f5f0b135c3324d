/*
 * Request type whose response is parsed as IOTLocalRecordsBitmapResponse, by passing that class to
 * BaseRequest.
 */
package app.record

import app.request.BaseRequest
import com.mm.android.lc.http.response.iot.IOTLocalRecordsBitmapResponse

open class IotLocalRecordsBitmapRequest : BaseRequest<IOTLocalRecordsBitmapResponse> {
    constructor() : super(IOTLocalRecordsBitmapResponse::class.java)
}
