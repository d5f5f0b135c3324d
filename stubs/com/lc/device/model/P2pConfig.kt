// Stand-in for the maker's device SDK (not served): a device's P2P connection settings.
package com.lc.device.model

class P2pConfig(
    var type: String?,
    var port: String?,
    var account: String?,
    var password: String?,
    var extP2pInfos: List<ExtP2pInfo>?,
    var ak: String?,
    var p2pToken: String?
)
