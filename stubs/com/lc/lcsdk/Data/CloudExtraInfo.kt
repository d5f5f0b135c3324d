// Stand-in for the maker's player SDK's cloud record extras (LCSDK data, outside code, not served): the keys and addresses a cloud record download is opened with, held as given.
package com.lc.lcsdk.Data

data class CloudExtraInfo(
    val keys: List<String>,
    val businessType: Int,
    val cloudUrl: String? = null,
    val userId: String? = null,
    val ak: String? = null,
    val streamAddr: String? = null,
    val fileToken: String? = null,
    val expireTime: String? = null
)
