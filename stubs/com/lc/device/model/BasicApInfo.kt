// Stand-in for the maker's device SDK (not served): an accessory (AP) of a device, as the device cache keeps it.
package com.lc.device.model

class BasicApInfo(
    var deviceId: String?,
    var apId: String?,
    var apName: String?,
    var role: String?,
    var canBeUpgrade: Boolean,
    var status: String?,
    var rules: String?
)
