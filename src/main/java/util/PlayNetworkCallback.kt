/*
 * Renders text as a black-on-white QR code bitmap of the requested pixel size with ZXing, and
 * checks whether a country code is CN, ignoring case.
 */
package util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 配网用的二维码：把内容（如 APN 设置的 JSON）画成给定大小的黑白二维码图片
 */
object PlayNetworkCallback {

    /** 内容的二维码（UTF-8），大小无效或内容无法编码时为空 */
    @JvmStatic
    fun createQrBitmap(content: String, width: Int, height: Int): Bitmap? {
        // A zero or negative size returns null before any encoding is tried.
        if (width <= 0 || height <= 0) {
            return null
        }
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                mapOf(EncodeHintType.CHARACTER_SET to "utf-8"))
            // Pixels run row by row: with width 200, index 450 reads the matrix cell at x 50, y 2.
            val pixels = IntArray(width * height) { i -> if (matrix.get(i % width, i / width)) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            // An encoding failure yields null instead of an exception.
            null
        }
    }

    // home channel items
    /** 账号所在国家是中国（国家码 CN） */
    @JvmStatic
    fun isChineseCountry(country: String?): Boolean = "CN".equals(country, ignoreCase = true)
}
