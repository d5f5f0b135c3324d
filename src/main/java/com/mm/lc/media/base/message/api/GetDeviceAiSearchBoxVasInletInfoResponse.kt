package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo
import java.io.Serializable

/**
 * The AI search box of a channel: whether it shows, its page, the prefilled text, whether it
 * shows a descriptive alert, and the scene's search labels.
 */
class GetDeviceAiSearchBoxVasInletInfoResponse : DataInfo() {
    private var show: Boolean? = null
    private var cloudUrl: String? = null
    private var carryContent: String? = null
    private var descriptiveAlert: Boolean? = null
    var scene: Scene? = null

    fun getShow(): Boolean? = show

    fun getCloudUrl(): String? = cloudUrl

    fun getCarryContent(): String? = carryContent

    fun getDescriptiveAlert(): Boolean? = descriptiveAlert

    class Scene : Serializable {
        var simpleEvents: List<SimpleEvent?>? = null
    }

    class SimpleEvent : Serializable {
        var label: String? = null
    }
}
