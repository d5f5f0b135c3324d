/*
 * Holds three POST request definitions, each pairing a service method name with a response class;
 * the object builds them once on first access and every caller shares them.
 */
package app.api2

import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpRequest
import com.mm.lc.media.professional.api.DeviceTagInfoGetResponse
import com.mm.lc.media.professional.api.IOTDeviceTagInfoGetResponse

object ApiEndpoints {
    val deviceTagInfoApi: HttpRequest = LCApi.POST(
        "device.manager.DeviceTagInfoGet",
        DeviceTagInfoGetResponse::class.java)
    val iotDeviceTagInfoApi: HttpRequest = LCApi.POST(
        "iot.manager.DeviceTagInfo",
        IOTDeviceTagInfoGetResponse::class.java)
    val iotControlTransferApi: HttpRequest = LCApi.POST(
        "iot.control.transfer",
        Any::class.java)
}
