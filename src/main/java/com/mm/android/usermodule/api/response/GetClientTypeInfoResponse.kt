/*
 * Name and icon of the requesting third-party app; either may be null.
 */
package com.mm.android.usermodule.api.response

import java.io.Serializable

/**
 * 请求授权的第三方应用的名称与图标地址。
 */
class GetClientTypeInfoResponse : Serializable {
    var name: String? = null
    var icon: String? = null
}
