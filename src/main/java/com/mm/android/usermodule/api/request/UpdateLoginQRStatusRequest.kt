/*
 * Request payload with required status, user id and state, plus a nullable login code and client
 * type.
 */
package com.mm.android.usermodule.api.request

import com.lc.btl.lf.bean.DataInfo

data class UpdateLoginQRStatusRequest(
    val loginCode: String?,
    val status: String,
    val userId: String,
    val clientType: String?,
    val state: String
) : DataInfo()
