/*
 * Request payload with account, type and valid code, plus a nullable, reassignable area code.
 */
package com.mm.android.usermodule.api.entity

import com.lc.btl.lf.bean.DataInfo

data class SingleCreditRequest(
    val account: String,
    val type: String,
    val validCode: String,
    var areaCode: String?
) : DataInfo()
