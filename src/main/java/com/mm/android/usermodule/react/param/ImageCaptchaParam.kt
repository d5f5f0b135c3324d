/*
 * Serializable holder of three nullable strings, each null until set.
 */
package com.mm.android.usermodule.react.param

import java.io.Serializable

/**
 * RN 请求弹出图形验证码时的参数。
 */
class ImageCaptchaParam : Serializable {
    var usage: String? = null
    var captchaId: String? = null
    var verifyToken: String? = null
}
