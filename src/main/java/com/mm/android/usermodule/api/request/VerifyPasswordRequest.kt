/*
 * Request payload that wraps one required password string as a DataInfo.
 */
package com.mm.android.usermodule.api.request

import com.lc.btl.lf.bean.DataInfo

data class VerifyPasswordRequest(
    val password: String
) : DataInfo()
