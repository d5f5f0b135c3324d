/*
 * Request payload with nullable client id and client type and a required language.
 */
package com.mm.android.usermodule.api.request

import com.lc.btl.lf.bean.DataInfo

data class GetClientTypeInfoRequest(
    val clientId: String?,
    val clientType: String?,
    val language: String
) : DataInfo()
