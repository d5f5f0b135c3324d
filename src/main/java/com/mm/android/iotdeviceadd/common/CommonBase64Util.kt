package com.mm.android.iotdeviceadd.common

/**
 * 加密设备密码 / 安全码时密钥中 app 的那一段。未给出本 app 的取值，与中性版用同一占位值。
 */
object CommonBase64Util {
    const val imsLC = "YOUR_AES_KEY_PART"
}
