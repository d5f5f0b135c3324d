/*
 * Checks image bytes for an encryption marker and decrypts them when it is present. decode reads
 * the whole source stream into memory and reads its first four bytes as a little-endian int. If
 * that int differs from a fixed marker, the plain bytes are returned unchanged. If it matches,
 * decryptStream sets the crypt rule, derives a hex key with md5Hex and asks LCSDK_Crypter to
 * decrypt into a buffer. The helpers and the crypt-rule flag live in the companion, so every
 * instance shares them.
 */
package app.decode

import android.util.Base64
import android.util.Log
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.lcsdk.LCSDK_Crypter
import crypto.Digest
import media.ImageDecoder
import logging.AppLogger
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.Locale

/**
 * 图片解码器
 */
class MediaImageDecoder(
    private val key: String?,
    listener: DecodeListener? = null
) : ImageDecoder {

    class DecodeListener

    /**
     * 解密字节流
     * @param desInputStream 解密输入流
     * @param desInputStreamLen 解密字节流长度
     * @param key 密码
     */
    private fun decryptStream(
        desInputStream: InputStream,
        desInputStreamLen: Int,
        key: String
    ): InputStream? {
        // The crypter gets the 32-character hex string from md5Hex, not the raw key.
        val md5Key = md5Hex(key)
        // Passing false selects CRYPT_MODE_LC, but setCryptRule acts only on its first call, so
        // the mode set first stays for the whole process.
        setCryptRule(false)
        try {
            var sizeDecrypt = IntArray(2)
            val srcBuff = desInputStream.readBytes()
            // The output buffer starts at eight times the input size, so 100 input bytes give 800.
            // sizeDecrypt[0] carries that capacity and sizeDecrypt[1] starts at 0. On success the
            // code uses sizeDecrypt[1] as the number of decrypted bytes.
            var decryptBuff = ByteArray(srcBuff.size * 8)
            sizeDecrypt[0] = decryptBuff.size
            sizeDecrypt[1] = 0
            var result = LCSDK_Crypter.decryptDataWithoutHeadEx(
                srcBuff,
                desInputStreamLen,
                md5Key,
                null,
                null,
                decryptBuff,
                sizeDecrypt
            )
            AppLogger.getInstance().log("MediaImageDecode==>result: $result")
            // 解密成功
            if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
                return ByteArrayInputStream(decryptBuff, 0, sizeDecrypt[1])
            }
            // 缓存不足
            else if (result == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                // If the buffer was too small, this retries once with a buffer twice the first
                // one. Any other result, or a second failure, falls through to null.
                sizeDecrypt = IntArray(2)
                // Example: 100 input bytes are retried with a 1600-byte buffer. The fresh size
                // array resets the returned length to 0 before the second call.
                decryptBuff = ByteArray(decryptBuff.size * 2)
                sizeDecrypt[0] = decryptBuff.size
                sizeDecrypt[1] = 0
                result = LCSDK_Crypter.decryptDataWithoutHeadEx(
                    srcBuff,
                    desInputStreamLen,
                    md5Key,
                    null,
                    null,
                    decryptBuff,
                    sizeDecrypt
                )
                if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
                    return ByteArrayInputStream(decryptBuff, 0, sizeDecrypt[1])
                }
            }
        } catch (e: IOException) {
            // 读取失败时返回null
        }

        // Null here means a failed decrypt or a read error, and decode ends with a null result in
        // that case.
        return null
    }

    override fun decode(stream: InputStream, decoder: ImageDecoder): InputStream? {
        // This stays null unless decryption succeeds, so each exception caught below leads to a
        // null return.
        var result: InputStream? = null
        val ba = readAll(stream)
        val decodeResult: InputStream? = ByteArrayInputStream(ba?.toByteArray())
        var fis: InputStream? = BufferedInputStream(decodeResult)
        try {
            if ((ba?.size() ?: 0) < 4) return decodeResult
            val dpBuff = copyRange(ba?.toByteArray(), 0, 4)
            if (dpBuff.size == 0) return decodeResult
            // This is taken before any read, so it is the full buffer length with the four marker
            // bytes included.
            val desInputStreamLen = decodeResult!!.available()
            // Example: leading bytes 01 02 03 04 read as 0x04030201.
            val magicFlag = readIntLittleEndian(dpBuff)
            // 加密数据头标识
            if (magicFlag == 1447118916) {
                // A null key is decrypted with an empty string, which still goes through md5Hex.
                fis = decryptStream(decodeResult, desInputStreamLen, if (key != null) key!! else "")
                if (fis != null) {
                    result = ContentLengthInputStream.obtain(fis, fis.available().toLong())
                } else {
                    // This is thrown only to reach the catch below, which logs it and leaves
                    // result null.
                    throw NullPointerException("Component Decoderesult == null")
                }
            } else {
                return decodeResult
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            Log.d("270572", "DecodeIOException")
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
            Log.d("270572", "Decode Null Pointer Exception")
        } finally {
            if (fis != null)
                fis.close()
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Two decoders count as equal when their keys match.
        return other is MediaImageDecoder && key == other.key
    }

    /**
     * Equal keys give equal hashes, which matches equals. A null key hashes to 0, and two decoders
     * with null keys count as equal.
     */
    override fun hashCode(): Int {
        return key?.hashCode() ?: 0
    }

    companion object {
        private var cryptRuleApplied = false

        /**
         * Byte流 读取完成
         * @param inputStream input流
         * @return ByteArrayOutputStream
         */
        fun readAll(inputStream: InputStream): ByteArrayOutputStream? {
            // Copies the stream in 1024-byte chunks until read returns -1. An IOException is
            // printed and gives null instead of a partial buffer.
            try {
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len = 0
                while (true) {
                    len = inputStream.read(buffer)
                    if (len > -1) {
                        output.write(buffer, 0, len)
                    } else {
                        break
                    }
                }
                output.flush()
                return output
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 获取MD5值
         * @param key 密码
         */
        fun md5Hex(key: String): String {
            var finalKey: String
            try {
                val digest: MessageDigest = MessageDigest.getInstance("MD5")
                // The key goes through UTF-8, then Digest.hash, then Base64 without line breaks,
                // then MD5, whose 16 bytes become 32 hex characters.
                digest.update(Base64.encode(Digest.hash(key.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP))
                val data = digest.digest()
                val hex = byteArrayOf(
                    '0'.code.toByte(),
                    '1'.code.toByte(),
                    '2'.code.toByte(),
                    '3'.code.toByte(),
                    '4'.code.toByte(),
                    '5'.code.toByte(),
                    '6'.code.toByte(),
                    '7'.code.toByte(),
                    '8'.code.toByte(),
                    '9'.code.toByte(),
                    'a'.code.toByte(),
                    'b'.code.toByte(),
                    'c'.code.toByte(),
                    'd'.code.toByte(),
                    'e'.code.toByte(),
                    'f'.code.toByte()
                )
                val out = ByteArray(data.size * 2)
                var i = 0
                for (byteValue in data) {
                    // The high nibble comes first. A byte 0xA3 is -93 as an Int: shr 4 gives -6,
                    // and masking with 0x0F gives 10 for 'a', then the low nibble gives 3 for '3'.
                    out[i++] = hex[byteValue.toInt() shr 4 and 0x0F]
                    out[i++] = hex[byteValue.toInt() and 0x0F]
                }
                finalKey = String(out, Charsets.UTF_8)
                finalKey = finalKey.lowercase(Locale.getDefault())
            } catch (e: java.lang.Exception) {
                // Any exception thrown while hashing yields an empty key string.
                finalKey = ""
            }
            return finalKey
        }

        /**
         * copyOfRange
         * @param src 数组
         * @param begin 起始
         * @param count 长度
         */
         fun copyRange(src: ByteArray?,
                              begin: Int,
                              count: Int): ByteArray {
            // Returns count bytes starting at begin. A null src gives a zero-filled array of that
            // size, and a src that is too short makes System.arraycopy throw.
            val copy = ByteArray(count)
            src?.let {
                System.arraycopy(it, begin, copy, 0, count)
            }
            return copy
        }

        /**
         * 解析获取数据[最小字节为小端]
         * @param src 字节数组
         */
        private fun readIntLittleEndian(src: ByteArray?): Int {
            // A null array or one shorter than four bytes gives 0. Otherwise byte i is shifted
            // left by 8*i and added to the total.
            var value = 0
            if (src == null || src!!.size < 4) {
                return value
            }
            for (i in 0..3) {
                val shift = i * 8
                value += src[i].toInt() shl shift
            }
            return value
        }

        /**
         * 设置解密模式：库中有两个，一个Ims，一个lc
         * ps:在解密前，设置一下解密模式
         */
        private fun setCryptRule(isIms: Boolean) {
            // Only the first call reaches the crypter, and later calls with either mode are
            // ignored.
            if (!cryptRuleApplied) {
                if (isIms) {
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_IMS)
                } else {
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_LC)
                }
                cryptRuleApplied = true
            }
        }
    }
}
