/*
 * Serializable request naming a device, channel and product. Records, type and multiView are set
 * after construction, and each record element carries only a record id.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.request

import java.io.Serializable

class IotDeleteDeviceCalreRioByIdRequest(
    val deviceId: String,
    val channelId: String,
    val productId: String
) : Serializable {
    var records: List<RecordsElement>? = null
    var type: Int = 0
    var multiView: Int? = null
    class RecordsElement(val recordId: String,) : Serializable
}
