/*
 * Data event carrying did, cid and pid, built on BaseEvent("updateDevicePwdInfo").
 */
package app.event

import event.BaseEvent

data class UpdateDeviceInfoEvent(
    val did: String,
    val cid: String,
    val pid: String
) : BaseEvent("updateDevicePwdInfo")
