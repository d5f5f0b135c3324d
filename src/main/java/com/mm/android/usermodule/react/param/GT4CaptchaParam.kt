/*
 * Serializable holder of five nullable strings, each null until set, sent along with a behaviour
 * captcha request.
 */
package com.mm.android.usermodule.react.param

import java.io.Serializable

/**
 * RN 请求行为验证码（GT4）时的参数。
 */
class GT4CaptchaParam : Serializable {
    var usage: String? = null
    var account: String? = null
    var captchaId: String? = null
    var verifyToken: String? = null
    var captchaServer: String? = null
}
