package com.mm.lc.media.previewlist.entity

import java.io.Serializable

/**
 * The preview list a page asks to open: the channels to show (each by product, device and channel
 * id, with its NVR's ids when it hangs under one) and whether unauthorised devices are shown
 * ("true").
 */
class OpenPreviewListEntity(
    var devices: List<PreviewDevice>? = null,
    var showNoAuthDevice: String? = null
) : Serializable {

    class PreviewDevice(
        var pid: String? = null,
        var did: String? = null,
        var cid: String? = null,
        var nvrPid: String? = null,
        var nvrDid: String? = null
    ) : Serializable
}
