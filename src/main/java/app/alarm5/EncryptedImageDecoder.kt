/*
 * Decodes image bytes that may be encrypted. decode reads the whole stream and checks the first
 * four bytes for one header value. It then either passes the bytes through or decrypts them with
 * LCSDK_Crypter, using a key derived from the cache key and the given secret. The optional
 * callbacks report success with the key, or failure with the SDK result code (-1 for an I/O
 * error), along with the ImageView and position the decoder was built for. The companion holds
 * byte helpers and a process-wide flag, so the SDK's crypt rule is set only once.
 */
package app.alarm5

import crypto.Digests
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.lcsdk.LCSDK_Crypter
import media.ImageDecoder
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

// 解密型图片解码器
class EncryptedImageDecoder(
    private val cacheKey: String?,
    private val secret: String?,
    private val imageView: ImageView,
    private val position: Int,
    private val listener: DecodeCallbacks? = null,
) : ImageDecoder {
    /**
     * Success receives the key; error receives a result code in the key's place.
     */
    open class DecodeCallbacks(
        val onSuccess: (String, ImageView, Int) -> Unit,
        val onError: (Int, ImageView, Int) -> Unit,
    )

    /** The callbacks as the message lists name them (CoverLoadRequest.CoverLoadCallbacks). */
    open class CoverLoadCallbacks(
        onSuccess: (String, ImageView, Int) -> Unit,
        onError: (Int, ImageView, Int) -> Unit,
    ) : DecodeCallbacks(onSuccess, onError)

    
    /**
     * Decrypts the whole payload in one call, first into a buffer the size of the input. If the
     * SDK reports that buffer too small, it retries once with twice the size. outLen carries the
     * capacity in slot 0 and returns the decrypted length in slot 1, which bounds the returned
     * stream. Each outcome fires exactly one callback.
     */
    private fun decryptStream(
        desInputStream: InputStream,
        fileLength: Int,
        filePath: String?,
        password: String
    ): InputStream? {
        // Step 1: 派生 key
        val secKey: String? = Digests.deriveKey(filePath)

        // Step 2: 设置解密规则
        DecoderUtils.applyCryptRule(false)

        try {
            // Step 3: 读取输入流内容
            val encryptedBytes: ByteArray = desInputStream.readBytes()

            // Step 4: 准备输出 buffer 和长度数组（传地址）
            var bufferLength: Int = encryptedBytes.size
            val decryptedBuffer: ByteArray? = ByteArray(bufferLength)
            val outLen: IntArray = intArrayOf(bufferLength, 0)

            // Step 5: 第一次尝试解密
            var result: Int = LCSDK_Crypter.decryptDataWithoutHead(
                encryptedBytes,
                fileLength,
                secKey,
                password,
                filePath ?: "", // avoid null filePath
                decryptedBuffer,
                outLen
            )

            Log.d("---270572---", "result: $result")

            return when (result) {
                LCSDK_Crypter.DECRYPT_SUCCESS -> {
                    val decryptedStream: ByteArrayInputStream = ByteArrayInputStream(decryptedBuffer, 0, outLen[1])
                    listener?.onSuccess?.invoke(filePath ?: "", imageView, position)
                    decryptedStream
                }

                // Only one retry is made; a second too-small result is reported like any other
                // error code.
                LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH -> {
                    // Step 6: 扩容后再次尝试解密
                    bufferLength *= 2
                    val expandedBuffer: ByteArray? = ByteArray(bufferLength)
                    val expandedOutLen: IntArray = intArrayOf(bufferLength, 0)
                    result = LCSDK_Crypter.decryptDataWithoutHead(
                        encryptedBytes,
                        fileLength,
                        secKey,
                        password,
                        filePath ?: "",
                        expandedBuffer,
                        expandedOutLen
                    )

                    if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
                        val expandedStream: ByteArrayInputStream = ByteArrayInputStream(expandedBuffer, 0, expandedOutLen[1])
                        listener?.onSuccess?.invoke(filePath ?: "", imageView, position)
                        expandedStream
                    } else {
                        listener?.onError?.invoke(result, imageView, position)
                        null
                    }
                }

                else -> {
                    listener?.onError?.invoke(result, imageView, position)
                    null
                }
            }
        } catch (e: IOException) {
            listener?.onError?.invoke(-1, imageView, position)
            return null
        }
    }

    @Throws(IOException::class)
    override fun decode(
        stream: InputStream,
        decoder: ImageDecoder
    ): InputStream? {
        // A failed read returns null without calling any callback.
        val inputStream: ByteArrayOutputStream? = DecoderUtils.readAllBytes(stream) ?: return null
        val byteStream: ByteArrayInputStream = ByteArrayInputStream(inputStream?.toByteArray())
        var bis: InputStream = BufferedInputStream(byteStream)
        try {
            val payload: ByteArray? = inputStream?.toByteArray()
            val headerBytes: ByteArray = if (payload != null && payload.size >= 4) DecoderUtils.copyRange(payload, 0, 4) else ByteArray(0)

            // Payloads under four bytes skip the header check and pass through unchanged.
            if (headerBytes.size == 0) {
                listener?.onSuccess?.invoke(cacheKey ?: "", imageView, position)
                return byteStream
            } else {
                // Any header value other than the one below means plain image bytes.
                val headerVal: Int = DecoderUtils.readHeaderInt(headerBytes)
                if (headerVal == 1447118916) {
                    // The full buffer, header included, goes to decryptStream, since nothing has
                    // read byteStream yet.
                    val length: Int = byteStream.available()
                    bis = decryptStream(byteStream, length, cacheKey, secret ?: "") ?: return null
                    // Wraps the decrypted stream so the consumer sees its exact length.
                    val input: InputStream = ContentLengthInputStream.obtain(bis, bis.available().toLong())
                    return input
                } else {
                    listener?.onSuccess?.invoke(cacheKey ?: "", imageView, position)
                    return byteStream
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("270572", "Decode IO exception")
            return null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            Log.d("270572", "Decode null pointer exception")
            return null
        } finally {
            // Closing a ByteArrayInputStream has no effect, so the streams returned above stay
            // readable after this.
            bis.close()
        }
    }

    /**
     * Equality compares cacheKey and secret, so decoders with the same key and secret
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is EncryptedImageDecoder) return false
        return cacheKey == other.cacheKey && secret == other.secret
    }

    /**
     * A null key or secret adds 0 through Kotlin's nullable hashCode, so decoders that are equal
     * get the same hash.
     */
    override fun hashCode(): Int {
        return cacheKey.hashCode() + secret.hashCode()
    }

    companion object DecoderUtils {
        /**
         * Shared by every decoder: once it is set, later calls to applyCryptRule change nothing,
         * whatever mode they ask for.
         */
        private var cryptRuleApplied: Boolean = false

        /**
         * Little-endian: byte i is shifted left 8*i bits and added. toInt sign-extends each byte,
         * so a byte of 0x80 or above adds a negative value. Example: {1, 2, 0, 0} gives 1 + 512 =
         * 513. Null or fewer than four bytes give 0.
         */
        private fun readHeaderInt(buffer: ByteArray?): Int {
            if (buffer != null && buffer.size >= 4) {
                var result: Int = 0

                for (i in 0..<4) {
                    result += buffer[i].toInt() shl (i * 8)
                }

                return result
            } else {
                return 0
            }
        }

        
        private fun applyCryptRule(enableIms: Boolean) {
            if (!cryptRuleApplied) {
                if (enableIms) {
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_IMS)
                } else {
                    LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.CRYPT_MODE_LC)
                }
                cryptRuleApplied = true
            }
        }

        
        /**
         * Copies in 1 KB chunks until read returns -1; an IOException yields null. The input
         * stream is left open.
         */
        fun readAllBytes(inputStream: InputStream): ByteArrayOutputStream? {
            try {
                val bais: ByteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)

                var readLen: Int
                while ((inputStream.read(buffer).also { readLen = it }) > -1) {
                    bais.write(buffer, 0, readLen)
                }

                bais.flush()
                return bais
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }

        
        /**
         * A null src gives len zero bytes. A range past the end of src makes System.arraycopy
         * throw.
         */
        fun copyRange(src: ByteArray?, start: Int, len: Int): ByteArray {
            val result: ByteArray = ByteArray(len)
            if (src != null) {
                System.arraycopy(src, start, result, 0, len)
            }

            return result
        }
    }

    /** The decode callbacks as an interface (the professional message list's form): onKeyError gets the key a cover decoded with, onLockState the SDK's code when it failed. */
    interface Callback {
        fun onKeyError(key: String, imageView: ImageView, position: Int)

        fun onLockState(state: Int, imageView: ImageView, position: Int)
    }

    /**
     * Adapts a Callback: onKeyError serves as the success callback and onLockState as the error
     * callback.
     */
    constructor(cacheKey: String?, secret: String?, imageView: ImageView, position: Int, callback: Callback) :
        this(cacheKey, secret, imageView, position, DecodeCallbacks(callback::onKeyError, callback::onLockState))
}
