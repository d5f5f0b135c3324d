package com.mm.lc.media.previewlist.entity

import java.io.Serializable

/** The device a page asks to preview: its product and device ids. */
class DeviceBaseParam(
    var productId: String? = null,
    var deviceId: String? = null
) : Serializable
