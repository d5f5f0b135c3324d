/*
 * Converts hex text to bytes in one pass after a validity check.
 */
package com.mm.android.iotdeviceadd.bluetoothble.utils

/**
 * 十六进制字符串与字节的转换
 */
object HexUtil {

    /** 十六进制字符串（如 "0a1B"）转为字节；奇数位时前面补 0，含非十六进制字符时为空数组 */
    @JvmStatic
    fun hexStringToBytes(hex: String): ByteArray {
        val text = if (hex.length % 2 == 0) hex else "0$hex"
        if (text.any { Character.digit(it, 16) < 0 }) {
            return ByteArray(0)
        }
        // For "abc": padded to "0abc", then bytes 0x0a and 0xbc; an empty string gives an empty
        // array.
        return ByteArray(text.length / 2) { i ->
            ((Character.digit(text[2 * i], 16) shl 4) + Character.digit(text[2 * i + 1], 16)).toByte()
        }
    }
}
