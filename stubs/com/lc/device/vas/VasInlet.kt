// Stand-in for the maker's device SDK (not served): an entry point (inlet) of a channel's value-added service.
package com.lc.device.vas

class VasInlet : java.io.Serializable {
    var inletName: String? = null
    /** Whether the entry is shown. */
    var show: Boolean = false
    /** The page the entry opens. */
    var cloudUrl: String? = null
    /** The entry's text (shown in place of the offline text). */
    var desc: String? = null
    /** Where the entry is entered from, and what it carries to the page. */
    var enter_from: String? = null
    var carryContent: String? = null
    /** The entry's icon address. */
    var icon: String? = null
}
