/*
 * Holds the authorisation code for the third-party app; null until set.
 */
package com.mm.android.usermodule.api.response

import java.io.Serializable

/**
 * 授权登录成功后下发给第三方应用的授权码。
 */
class GetCodeByUserIdResponse : Serializable {
    var code: String? = null
}
