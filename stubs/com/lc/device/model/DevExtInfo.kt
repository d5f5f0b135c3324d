// Stand-in for the maker's device SDK (not served): a channel's extra strategy (paid service) entry.
package com.lc.device.model

class DevExtInfo : java.io.Serializable {
    var strategyType: String? = null
    var canPay: Boolean? = null
    var transParam: String? = null
}
