// Stand-in for the maker's device SDK (not served): an entry point (inlet) of a channel's value-added service.
package com.lc.device.vas

class VasInlet : java.io.Serializable {
    var inletName: String? = null
    /** Whether the entry is shown. */
    var show: Boolean = false
    /** The page the entry opens. */
    var cloudUrl: String? = null
}
