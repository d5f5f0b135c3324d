/*
 * Request bound to IOTRecordsBitmapResponse by handing its class to BaseRequest.
 */
package app.record

import app.request.BaseRequest
import com.mm.android.lc.http.response.iot.IOTRecordsBitmapResponse

open class IotRecordsBitmapRequest : BaseRequest<IOTRecordsBitmapResponse> {

    constructor() : super(IOTRecordsBitmapResponse::class.java)
}
