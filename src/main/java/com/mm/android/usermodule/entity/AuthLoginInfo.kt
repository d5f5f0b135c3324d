package com.mm.android.usermodule.entity

import java.io.Serializable

/**
 * 第三方应用请求授权登录的参数（来自 Uri 或 Bundle），以及查到的第三方应用名和图标。
 * authType 为 "app"、"scan" 或 "h5"。
 */
class AuthLoginInfo : Serializable {
    var authType: String? = null
    var userPackageName: String? = null
    var clientId: String? = null
    var clientType: String? = null
    var response_type: String? = null
    var scope: String? = null
    var redirectUrl: String? = null
    var loginCode: String? = null
    var state: String? = null
    var userAppIcon: String? = null
    var userAppName: String? = null
}
