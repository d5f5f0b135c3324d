/*
 * Request payload with a required client id; the user id, redirect URL, response type and scope
 * may be null.
 */
package com.mm.android.usermodule.api.request

import com.lc.btl.lf.bean.DataInfo

data class GetCodeByUserIdRequest(
    val userId: String?,
    val clientId: String,
    val redirect_url: String?,
    val response_type: String?,
    val scope: String?
) : DataInfo()
