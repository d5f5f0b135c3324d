// Stand-in for the maker's device SDK (not served): one right within a value-added service.
package com.lc.device.vas

class VasSupportRights : java.io.Serializable {
    var rightName: String? = null
    var rightType: String? = null
    var isCurrentSupport: String? = null
    var rightValue: String? = null
    var deviceSupportRight: Boolean? = null

    operator fun component1(): String? = rightName
}
