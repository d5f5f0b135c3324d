// Stand-in for the maker's device SDK (not served): an entry point (inlet) of a channel's value-added service.
package com.lc.device.vas

class VasInlet {
    var inletName: String? = null
}
